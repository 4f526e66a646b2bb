/*
 * Represents a field of a hierarchical data source. It keeps the column name, full name, format,
 * SQL type, precision, scale, nullability and the currency, array and attribute flags as named
 * properties, all created in init(). Its parent is a JetUHDSTable. getHDS climbs the parent chain
 * to the enclosing JetUHierDataSource, which serves as the field's queriable. getColDesc turns the
 * properties into a DbColDesc. isSimilar and setPropValue compare and copy these properties
 * between fields. The selection flag is a plain field, not a property.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetUHDSField extends JetUResourceField implements JetUDBField,
                                                               JetUQueriableField
{
        public JetString  colName;
        public JetNumber  sqlType;
        public JetNumber  precision;
        public JetString  format;
        public JetNumber  scale;
        public JetNumber  nullable;
        public JetBoolean currency;
        public JetBoolean array;
        public JetString  fullName;
        public JetBoolean attribute;

        /**
         * A plain field that starts as true and is not registered as a property in init.
         */
        private boolean selected = true;
	public static final String ATTEXTENSION = "_Att";
        public JetUHDSField()
        {
        }

        public JetUHDSField(String name,
                            String desc,
                            String fldname,
                            String fullname,
                            String format,
                            int    sqltype,
                            int    precision,
                            int    scale,
                            int    nullable,
                            boolean isCrnc,
                            boolean isArray )
        {
                // Delegates with isAttr set to false.
                this(name,desc,fldname,fullname,format,sqltype,precision,
                     scale,nullable,isCrnc,false,isArray);

        }

        public JetUHDSField(String name,
                            String desc,
                            String fldname,
                            String fullname,
                            String format,
                            int    sqltype,
                            int    precision,
                            int    scale,
                            int    nullable,
                            boolean isCrnc, boolean isAttr,
                            boolean isArray )
        {
                super(name,desc);
                this.colName.set(fldname);
                this.sqlType.set(sqltype);
                this.precision.set(precision);
                this.scale.set(scale);
                this.nullable.set(nullable);
                this.currency.set(isCrnc);
                this.format.set(format);
                this.attribute.set(isAttr);
                this.fullName.set(fullname);
                this.array.set(isArray);
        }

        public boolean isAttribute()
        {
                return attribute.get();
        }
        public String getInstancePrefix()
        {
                return "HDSField";
        }

        public JetUQueriable getQueriable()
        {
                return getHDS();
        }
        public String getQueriableName()
        {
                // Returns the name of the enclosing hierarchical data source, or null when there
                // is none.
                JetUHierDataSource hds = (JetUHierDataSource)getQueriable();
                JetUDBTreeNode nod = null;
                if( hds != null)
                    nod = hds;
                else
                    return null;
                return nod.getResourceName();
        }

        public void setSelect(boolean sel)
        {
                selected = sel;
        }

        public boolean isSelect()
        {
                return selected;
        }

        /**
         * An HDS field reports no table name; getTable likewise returns null.
         */
        public String getTableName()
        {
                return null;
        }

        public String getFldName()
        {
                return colName.get();
        }

        public void setFldName(String fldname)
        {
                colName.set(fldname);
        }

        public String getFullName()
        {
                return fullName.get();
        }
        public void setFullName(String full)
        {
                fullName.set(full);
        }

        public String getParentName()
        {
                // Uses the direct parent table, not the data source that getHDS finds; returns
                // null when the field is detached.
                JetUHDSTable table = (JetUHDSTable)getParent();
                String parent = null;
                if( table != null)
                {
                    parent = table.getResourceName();
                    return parent;
                }
                else
                        return null;
        }

        public JetUTableView getTable()
        {
                return null;
        }

        public int getSqlType()
        {
                return sqlType.get();
        }

        public void setSqlType(int t)
        {
                sqlType.set(t);
        }


        public int getPrecision()
        {
                return precision.get();
        }

        public void setPrecision(int p)
        {
                precision.set(p);
        }

        public int getScale()
        {
                 return scale.get();
        }
        public void setScale(int s)
        {
                 scale.set(s);
        }
        public int getNullable()
        {
                 return nullable.get();
        }
        public void setNullable(int s)
        {
                 nullable.set(s);
        }

        public boolean isCurrency()
        {
                 return currency.get();
        }
        public void setCurrency(boolean s)
        {
                 currency.set(s);
        }
        public String getFormat()
        {
                 return format.get();
        }
        public void setFormat(String s)
        {
                 format.set(s);
        }

        public boolean isArray()
        {
                 return array.get();
        }
        public void setArray(boolean b)
        {
                array.set(b);
        }

        public void setPropValue( JetUHDSField fld)
        {
                // Copies every property value plus the description. The resource name and the
                // selection flag are not copied.
                colName.set( fld.getFldName());
                sqlType.set( fld.getSqlType() );
                precision.set( fld.getPrecision());
                scale.set(fld.getScale());
                nullable.set(fld.getNullable() );
                currency.set( fld.isCurrency() );
                format.set( fld.getFormat() );
                attribute.set( fld.isAttribute() );
                fullName.set( fld.getFullName() );
                array.set( fld.isArray() );

                this.setDesc( fld.getDesc() );
        }

		public void setAttribute(boolean isAttr)
		{
			attribute.set(isAttr);
		}

        public void remove()
        {
                // Needs a parent; calling this on a detached field throws a NullPointerException.
                JetUHDSTable parent = (JetUHDSTable)getParent();
                parent.remove(this);
        }

        public String toString()
        {
                return "HDS Column[" + getResourceName() + "|" + getParentName() + "|" + this.getFldName() +" ]";
        }

	/**
	 * Get the queriable' relative hierdatasource.
	 */
	public JetUHDSTable getHDS()
	{
		// If the direct parent is already a hierarchical data source, it is returned. Otherwise
		// the loop climbs one parent at a time. For field → table → table → source, it returns the
		// source after two steps. If the chain ends first, the result is null, which breaks the
		// loop. Each ancestor must be a JetUHDSTable, or the cast fails.
		JetUHDSTable hds = (JetUHDSTable)getParent();
		if (hds != null) {
		    if ( hds instanceof JetUHierDataSource ) {
			return hds;
		    }
		    do {
			if( hds != null) {
		          // A null parent fails the instanceof test, so the loop runs once more and exits
		          // through the break.
		          hds = (JetUHDSTable)hds.getParent();
			} else
			  break;
		    } while ( !(hds instanceof JetUHierDataSource) );
		}
		return hds;
	}


        void init()
        {
				super.init();
                fullName = new JetString(this, "FullName");
                colName = new JetString(this, "ColumnName");
                format = new JetString(this, "HDSFormat");
                sqlType = new JetNumber(this, "SQLType");
                precision = new JetNumber(this, "Precision");
                scale = new JetNumber(this, "Scale");
                nullable = new JetNumber(this, "Nullable");
                currency = new JetBoolean(this, "Currency", false);
                attribute = new JetBoolean(this, "Attribute", false);
                array = new JetBoolean(this, "Array", false);

                //make names don't can be alter by user.
                fullName.setEditFlag(0);

                // Nine properties are grouped under General. Attribute is created in init but is
                // given no group entry here.
                addPropertyToGroup("FullName", "General");
                addPropertyToGroup("ColumnName", "General");
                addPropertyToGroup("HDSFormat", "General");
                addPropertyToGroup("SQLType", "General");
                addPropertyToGroup("Precision", "General");
                addPropertyToGroup("Scale", "General");
                addPropertyToGroup("Nullable", "General");
                addPropertyToGroup("Currency", "General");
                addPropertyToGroup("Array", "General");
        }

        public String getDefinition()
        {
                // An HDS field has no definition text.
                return null;
        }

        public boolean isSimilar(JetUResourceEntity fld)
    {
                boolean  result = super.isSimilar(fld);


                // Only column name, array flag, SQL type and full name are compared on top of the
                // inherited checks; precision, scale, format and the other flags are ignored. fld
                // must be a JetUHDSField, since it is cast without a check.
                result = result && colName.equal(((JetUHDSField)fld).colName) &&
                         array.equal(((JetUHDSField)fld).array) &&
                         sqlType.equal(((JetUHDSField)fld).sqlType) &&
                         fullName.equal(((JetUHDSField)fld).fullName);
        return result ;

    }

        public JetUHDSField cloneEntity()
    {

    	// Starts from an empty field and fills it through JetObject.copyProperties rather than
    	// through setPropValue.
    	JetUHDSField fld = new JetUHDSField();
    	JetObject.copyProperties( fld, this );
		return fld;
    }

	public DbColDesc getColDesc()
	{
		// The descriptor is named by the column name, not the resource name, and carries
		// nullability and currency directly. The array flag is set separately below.
		DbColDesc cd = new DbColDesc(getFldName(), getSqlType(),
						 getPrecision(), getScale(),
						 getNullable(),
						 isCurrency() );
		cd.setArray(isArray());


    	addCaseSensitiveInfo(cd);
		addEncodingPattern(cd);
   		return cd;
	}
}
