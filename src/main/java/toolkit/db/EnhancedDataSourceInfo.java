/*
 * Variant of DataSourceInfo for enhanced user data sources, whose parameter string can be built
 * from a Properties table. initialize takes the string from getParameterString, loads the class
 * directly with Class.forName and requires a JREnhancedUserDataSource. It always fetches a
 * ResultSet and passes it to setResultSet, whatever the columns or bSpecifyMetaData say.
 * Afterwards it hands vecColumns to any attached ColumnInfoTree, so a tree set before initialize
 * sees the loaded columns.
 */
package toolkit.db;

import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRUserDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.log.JRLogger;

public class EnhancedDataSourceInfo extends DataSourceInfo {
  /**
   * Set by the constructor: false for those taking a ready parameter string, true for those taking
   * or creating a Properties table, which then replaces the empty string passed to super.
   */
  boolean useProperties = true;
  protected Properties props = new Properties();
  boolean selChanged = false;

  protected ColumnInfoTree colinfoTree = null;

  private static JRLogger logger = null;

  public void initialize( ) throws LoadUserDataSourceException {
    String strResolvedPara = getParameterString();
    if( logger.isDebugEnabled() )
      logger.debug( JResource.getDebugMsg( "Catalog" ) + "\n" + strResolvedPara );
    try {
      Object objUDS = Class.forName(this.strClassName).newInstance();

      if( !( objUDS instanceof JREnhancedUserDataSource )  )
        throw new LoadUserDataSourceException( 6, strClassName );

        ResultSet rs = ( (JREnhancedUserDataSource) objUDS ).getResultSet( strResolvedPara, null, false );
        if( rs == null )
          throw new LoadUserDataSourceException( 8, strClassName );

        setResultSet( rs );

        ( (JRUserDataSource) objUDS ).releaseResultSet();
    }
    catch( ClassNotFoundException e ) {
      throw new LoadUserDataSourceException( 1, strClassName );
    }
    catch( InstantiationException e ) {
      throw new LoadUserDataSourceException( 2, strClassName );
    }
    catch( IllegalAccessException e ) {
      throw new LoadUserDataSourceException( 3, strClassName );
    }
    catch( SQLException e ) {
      throw new LoadUserDataSourceException( -1, e.getMessage() );
    }


    if( colinfoTree != null ) {
      colinfoTree.setColumnInfos( vecColumns );
    }
  }

  /**
   * Entries reach the data source only while useProperties is true; otherwise getParameterString
   * ignores them.
   */
  public void setProperty( String key, String value ) {
    props.put( key, value );
  }

  /**
   * In property mode the table is serialized with Properties.save, which writes ISO 8859-1 bytes,
   * and decoded with that same charset. The result is also stored through setParameter, so
   * getParameter returns it afterwards; the exception with code 77777777 covers a missing charset.
   */
  public String getParameterString() throws LoadUserDataSourceException {
    if( useProperties ) {
      ByteArrayOutputStream byo = new ByteArrayOutputStream();

      props.save( byo, "" );
      String propString = null;
      try {
        propString = byo.toString( "8859_1" );
      }
      catch( java.io.UnsupportedEncodingException ex ) {
        throw new LoadUserDataSourceException( 77777777,
                                               "UnsupportedEncodingException 8859_1" );
      }


      setParameter( propString );
      return propString;
    }
    else {
      return super.getParameter();
    }

  }

  public EnhancedDataSourceInfo( String strName, String strClass, String strPara, Vector vecCols) {
    super( strName, strClass, strPara, vecCols );
    useProperties = false;
  }

  public EnhancedDataSourceInfo( String strName, String strClass, String strPara ) {
    super( strName, strClass, strPara );
    useProperties = false;
  }


  public EnhancedDataSourceInfo( String strName, String strClass, Properties props ) {
    super( strName, strClass, "" );
    useProperties = true;
    // Replaces the field's default table, so later setProperty calls write into the caller's
    // Properties object.
    this.props = props;
  }

  public EnhancedDataSourceInfo( String strName, String strClass ) {
    this( strName, strClass, new Properties() );
  }

  public ColumnInfoTree getColumnInfoTree() {
    return colinfoTree;
  }

  public void setColumnInfoTree( ColumnInfoTree colinfo ) {
    colinfoTree = colinfo;
  }

  public void setSelChanged( boolean b ) {
    this.selChanged = b;
  }

  public boolean isSelChanged() {
    return this.selChanged;
  }

  static {
    logger = (JRLogger) JRLogger.getLogger( EnhancedDataSourceInfo.class.getName());


  }
}
