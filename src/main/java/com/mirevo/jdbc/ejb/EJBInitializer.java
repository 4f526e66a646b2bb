package com.mirevo.jdbc.ejb;

import java.util.Properties;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class EJBInitializer {
	
    static {
        // Builds the JNDI context from the JVM system properties. A failure is only printed, so
        // initialContext stays null until createHome builds it again.
        try {
            Properties properties = System.getProperties();
            initialContext = new InitialContext(properties);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private static Context initialContext;

    public static EJBHome createHome(String jndiName)
        throws NamingException
    {
        // The lookup result is narrowed, as RMI-IIOP requires, before the cast.
        if (initialContext == null) {
            initialContext = new InitialContext(System.getProperties());
        }
        return (EJBHome)PortableRemoteObject.narrow(initialContext.lookup(jndiName), EJBHome.class);
    }
}
