/*
 * Describes a queryable table whose handler class, named by the direct accessing path, can also
 * act as a row filter. supportTableFilter checks once per object whether that class or a
 * superclass directly implements TableFilter, caches the answer in filterState, and on success
 * records the parameter types of each TableFilter method in a static table shared by all
 * instances. invokeFilter looks up a method by name in that table and calls it reflectively on a
 * handler instance created lazily by getFilter. Creating that instance also hands it to the direct
 * path and passes it all column names, so parameter types are only known after some
 * supportTableFilter call has succeeded.
 */
package com.mirevo.jdbc;

import com.mirevo.interfaces.query.TableFilter;
import com.mirevo.jdbc.model.Column;
import com.mirevo.jdbc.model.DirectAccessingPath;
import com.mirevo.jdbc.model.IndirectAccessingPath;
import com.mirevo.jdbc.model.Table;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/** 
  * <P>该类表示可查询的表；<P>
  * <P>继承自com.mirevo.jdbc.model.Table,增加了一些属性和方法：<P>
  * <I>filterState,过滤方法类型哈希表,过滤对象</I>
  * <P>方法有：<P>
  * <P><I>invokeFilter,supportTableFilter,equals,toString,newColumnForRead</I>
  * <I>getFilter,implementsTableFilter,deepDup</I>
  */
public class TableDefination extends Table{

    //过滤状态：-1：未初始化，0：未实现 com.mirevo.interfaces.query.TableFilter，1：已实现
	private byte filterState = -1;

    //过滤方法类型哈希表
	private static Hashtable filterMethodTypes = new Hashtable(3);

    // 过滤对象；
	private TableFilter filter = null;

	/**
	 * 调用类Table过滤器指定的方法；
	 * @param method 方法名称
	 * @param args 参数
	 * @return 操作执行成功与否
	 * @exception java.lang.ClassNotFoundException 指定的类未找到
	 * @exception java.lang.NoSuchMethodException 指定的方法未找到
	 * @exception java.lang.IllegalAccessException 非法访问异常
	 * @exception java.lang.reflect.InvocationTargetException 被调用的方法抛出异常
	 * @exception java.lang.InstantiationException 实例化异常
	 */
	public boolean invokeFilter(String method, Object args) throws NoSuchMethodException, ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException  {
		//筛选引擎类及方法
		TableFilter engine = getFilter();
		// getFilter runs first so the filter field is set; the method is resolved on the
		// instance's class and invoked on that same field, and a null or non-Boolean result fails
		// the cast.
		Class clazz = engine.getClass();
		Method m = clazz.getMethod(method, (Class[])filterMethodTypes.get(method));
		// The argument is wrapped as one parameter, so only one-argument methods can be called;
		// wrapping also stops a String[] argument from being spread across several parameters by
		// invoke.
		Object[] params = new Object[1];
		params[0] = args;
		return ((Boolean)m.invoke(filter, params)).booleanValue();
	}
	
	/**
	 * 转换成字符串，只返回表名称和Table筛选引擎类方法
	 * @return 表名称和方法组成的字符串
	 */
	public String toString() {
		// filterMethodTypes is static, so every instance prints the same method table after its
		// name.
		return new StringBuffer().append(tableName).append(" ")
				.append(filterMethodTypes).toString();
	}
	
    /** 
     * 构造器
     * 最简单的构造器，只指定了表名，其它属性没有设置
     * @param tableName 表名称.
     */
	public TableDefination(String tableName){
		this.tableName = tableName;
	}
	
    /**
     * 构造器，指定类名及访问路径等信息
     * @param tableName 表名称.
     * @param className 类名称.
     * @param direct 直接表对象
     * @param indirects 间接表向量
     */
	public TableDefination(String tableName, String className, DirectAccessingPath direct, Vector indirects){
		this.tableName = tableName;
		this.className = className;
		this.direct = direct;
		this.indirects = indirects;
	}
	
    /**
     * 获取列；
     * 创建一个属于本表的列对象
     * @return 新的列对象
     */
	protected Column newColumnForRead(){
		// Each column read for this table is a ColumnDesc with fixed schema, catalog and flag
		// values; deepDup depends on this because it casts every column to ColumnDesc.
		return new ColumnDesc("mirevo","object",getTableName(),
			false, false, false, true, false, true, false);
	}
	
	/**
	 * 判断两个表是否相等；
	 * @param o 表对象
	 * @return 布尔值
	 */
	public boolean equals(Object o){	
		// Tables are equal when their names are equal, whatever their handler class or paths.
		if(o != null && o instanceof TableDefination)
			return getTableName().equals(((TableDefination)o).getTableName());
		return false;
	}
	
    /**
     * <P>判断是否实现了 com.mirevo.interfaces.query.TableFilter 接口</P>
     * <P>如果实现，则将方法放入filterMethodTypes中</P>
     * @return true如果实现了 com.mirevo.interfaces.query.TableFilter 接口，否则为 false
     */
	public boolean supportTableFilter()throws ClassNotFoundException{
		// The class lookup and hierarchy walk run only while filterState is -1, so after the first
		// call the cached 0 or 1 answers directly.
		if(filterState == -1){
			Class clazz = Class.forName(direct.getHandler());
			if(implementsTableFilter(clazz)){
				filterState = 1;
			}else{
				Class superClazz = clazz.getSuperclass();
				Class theObject = Class.forName("java.lang.Object");
				// getInterfaces lists only interfaces declared directly on a class, so each
				// superclass is checked in turn up to Object and the walk stops at the first
				// match.
				while(superClazz != theObject && filterState == -1){
					if(implementsTableFilter(superClazz))
						filterState = 1;
					superClazz = superClazz.getSuperclass();	
				}
			}
			if(filterState != -1){
				Class clazzM = Class.forName("com.mirevo.interfaces.query.TableFilter");
					Method[] methods = clazzM.getMethods();
					for(int i=0;i < methods.length;i++){
						// Keys are method names, so for overloaded methods only the last parameter
						// list seen is kept.
						filterMethodTypes.put(methods[i].getName(), methods[i].getParameterTypes());
					}
			}else
				filterState = 0;

		}
		if(filterState != 1)
			return false;
		return true;
	}
	
    /**
     * 判断是否实现了指定接口；
	 * @param clazz 指定的类对象
     * @return true如果实现了指定接口，否则为 false
     */
	private boolean implementsTableFilter(Class clazz){
		Class[] interfaces = clazz.getInterfaces();
		boolean b = false;
		for(int i=0;i < interfaces.length && !b;i++){
			// Matching is by interface name rather than by Class identity.
			if(interfaces[i].getName().equals("com.mirevo.interfaces.query.TableFilter")){
				b = true;
			}				
		}	
		return b;
	}
	
    /**
     * 获取过滤对象；
     * @return 如果过滤对象是空的，则重新创建并初始化一个过滤对象。
     */
	private TableFilter getFilter(){
		try{
			// The instance is stored in filter before invokeFilter runs, because invokeFilter
			// calls getFilter again and with filter still null would create another instance and
			// recurse without end.
			if(filter == null){
				Class clazz = Class.forName(direct.getHandler());
				filter = (TableFilter)clazz.newInstance();
				// Passes the new instance to the direct accessing path and clears its
				// static-handler flag.
				direct.setStaticHandler(false);
				direct.setHandleInstance(filter);
				int length = columns.size();
				String[] allColumns = new String[length];
				for(int i=0;i < length;i++){
					Column col = (Column)columns.elementAt(i);
					allColumns[i] = col.getColName();
				}
				// Example: for columns A and B the filter receives {"A","B"} through its
				// setAllColumns method, in column order.
				this.invokeFilter("setAllColumns",allColumns);
			}
			return filter;			
		}catch(Throwable t){
			// rethrow never returns; it throws the caught throwable unchanged, checked exceptions
			// included, and the throw keyword only lets this branch end the method.
			throw rethrow(t);
		}
	}
	
    /**
     * 获取表的深层拷贝；
     * @return com.mirevo.jdbc.TableDefination
     */
	public TableDefination deepDup(){
		// The direct path is copied into a fresh object; indirect paths are copied one by one,
		// while a null or empty indirects vector is shared with the copy as it is.
		DirectAccessingPath d = new DirectAccessingPath();	
		d.setVersion(direct.getVersion());
		direct.deepDup(d);
		int size = indirects != null ? indirects.size() : 0;
		Vector vi = indirects;
		if(size != 0){
			vi = new Vector(size);
			for(int i=0;i < size;i++){
				IndirectAccessingPath idirect = new IndirectAccessingPath();
				((IndirectAccessingPath)indirects.elementAt(i)).deepDup(idirect);
				vi.addElement(idirect);
			}
		}
		TableDefination tdef = new TableDefination(tableName,className,d,vi);
		// Columns are copied with ColumnDesc.deepDup; filterState and the filter instance are not
		// carried over, so the copy checks and creates them again on first use.
		for(int i=0;i < columns.size();i++)
			tdef.addColumn(((ColumnDesc)columns.elementAt(i)).deepDup());
		return tdef;
	}

	// 原样重新抛出异常（包括受检异常），不做包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T
	{
	    // The cast to T is erased at run time, so x is thrown as is and a checked exception can
	    // leave a method that does not declare it.
	    throw (T) x;
	}


}
