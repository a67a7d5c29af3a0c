/*
 * Rebuilds a Redis data source from a JNDI Reference made by RedisDataSource.getReference. It
 * requires a class address and a non-empty URL address, then creates either a plain or a pooled
 * data source for that URL.
 */
package cdata.jdbc.redis;

import BribeBex.ConnectionUtils;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class RedisDataSourceObjectFactory implements ObjectFactory {
    public static final String DATA_SOURCE = RedisDataSource.class.getName();
    public static final String POOLED_DATA_SOURCE = RedisConnectionPoolDataSource.class.getName();

    @Override
    public Object getObjectInstance(Object ref, Name name, Context nameCtx,
                                    Hashtable environment) throws Exception {

        Reference dsRef = (Reference) ref;
        RefAddr classRef = dsRef.get(RedisDataSource.REF_NAME_CLASS);

        // A Reference that lacks either address, or has an empty URL, is rejected before the class
        // name is compared.
        if (null == classRef || null == classRef.getContent()) {
            throw ConnectionUtils.createException("Invalid class name of the DataSource Reference.");
        }

        RefAddr urlRef = dsRef.get(RedisDataSource.REF_NAME_URL);
        if (null == urlRef || null == urlRef.getContent() || 
                ((String)urlRef.getContent()).length() == 0) {
            throw ConnectionUtils.createException("Invalid url connection string of DataSource Reference.");
        }

        String className = (String)classRef.getContent();
        // The class name must match exactly, so a subclass name falls through to the final
        // exception.
        if (DATA_SOURCE.equals(className)) {
            return new RedisDataSource((String) urlRef.getContent());
        } else if (POOLED_DATA_SOURCE.equals(className)) {
            return new RedisConnectionPoolDataSource((String) urlRef.getContent());
        }

        throw ConnectionUtils.createException("Invalid RedisDataSource Reference.");
    }
}
