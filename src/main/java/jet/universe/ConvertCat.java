package jet.universe;

import java.io.File;
import java.util.Vector;

/**
 * Class to convert the file catalog
 */
public class ConvertCat {
	
	private String sourceName ="";	//sourc file name
	private String targetName ="";	//target file name
	protected JetUUniverse unvs =null;//universe object
	protected JetUDatabase udb =null;//database object
		
	/**  
	 * Constructor 
	 * @param _sourceName source file name
	 * @param _targetName target file name
	 */
	public ConvertCat( String _sourceName, String _targetName )
	{
		sourceName = _sourceName;
		targetName = _targetName;
	
	}
	
	/**  
	 * Convert the file catalog
	 */
	public void convert(){
		try{
			File file = new File(targetName.endsWith(".cat") ? targetName : targetName + ".cat");
			// An existing target is never overwritten; the call simply does nothing.
			if( file.exists() ) //if the target file is already exists, return 
				return;
		
			//load the source catalog
			loadCatalog();
			
			if(unvs !=null){
				//remove all objects except the databases
				unvs.removeExceptJetUDB();
				Vector list = unvs.getAllDatabases();
				int n = list.size();	
				for (int i=0; i < n; i++){
					//remove all objects of the database except its connection
					((JetUDatabase)list.elementAt(i)).removeExceptConn();
				}
			}				
						
			//save the target catal file
			saveCatalogAs();			
			//close the source catalog
			closeCatalog();
			
		}catch(Exception e){
			// Failures are only printed; convert itself never throws, so a caller cannot detect a
			// failed conversion.
			e.printStackTrace();
		}
	}

	
	/**  
	 * Save the catalog to target file
	 * @throws Exception
	 */
	public void saveCatalogAs() throws Exception{

		if(unvs == null)
			throw(new Exception("Failed to open the catalog file"));
					
		if(targetName == null)
			throw(new Exception("Catalog name cannot be null"));
		
		// The suffix check is case-sensitive: "out" becomes "out.cat", while "out.CAT" becomes
		// "out.CAT.cat".
		if(!targetName.endsWith(".cat"))
			targetName += ".cat";									

		File file = new File(targetName);
		// For a bare name such as "out.cat", getParent() returns null.
		unvs.Save(file.getParent(), file.getName());
			
	}
	
	/**  
	 * Load the source catalog file
	 * @throws Exception
	 */
	public void loadCatalog() throws Exception{
		if(sourceName == null || sourceName.equals("") )
			throw(new Exception("Catalog name cannot be null"));

		unvs = JetUUniverse.LoadNoCache(sourceName);
		udb = unvs.getDatabase();	
		
	}
	
	/**  
	 * Close the source catalog
	 */
	public void closeCatalog(){
        if (unvs != null)
        {
			unvs.clearMem();
            unvs = null;
        }					
	}
		

}
