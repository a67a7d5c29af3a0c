package BribeBex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * All state lives in one static table keyed by cache id, and every public method locks on that
 * table, so the registry is shared process-wide.
 */
public class CacheRegistry {
	private static Hashtable<String,CacheEntry> cacheTable = new Hashtable<String, CacheEntry>();
	
    /*
     * Registers the command in the cache registry and returns the cache id
     * for this command. If the command is already registered, it will simply
     * return the command's cache id.
     */
	public static String register( BaseCommand cmd, ConnectionInfo con){
		// Lookup and insert run under one lock so two threads registering the same command cannot
		// both create an entry.
		synchronized( cacheTable ){
			CacheEntry entry = findByCommand( cmd );
			
			if( entry == null ){
				entry = new CacheEntry( cmd , con );
				cacheTable.put( entry.cacheId , entry );
			}
			
			return entry.cacheId;
		}
	}
    /*
     * Finds all the entries for a given user and cache id
     * if user is null, then it searches only for the ucacheId.
     * If the ucacheId is null, it searches only for the user's
     * entries. If both are null, it will return ALL the caching
     * entries.
     */
	public static CacheEntry[] findEntries( String user, String ucacheId ){
		synchronized( cacheTable ){
			List found = new ArrayList();			
						
			if( !Settings.isNullOrEmpty( ucacheId )){
				CacheEntry entry = getEntry( ucacheId );
				if( entry != null && ( user == null || Settings.textEquals( entry.user , user ))){
					// Copies are returned so callers cannot change the registered entry's fields
					// outside the lock.
					found.add( entry.copy() );
				}
			}else{
				java.util.Enumeration keys = cacheTable.keys();
				while( keys.hasMoreElements() ){
					CacheEntry entry = cacheTable.get(keys.nextElement());
					
					// The ucacheId test here is always passed, because this branch is reached only
					// when ucacheId is null or empty.
					if(( user != null && !Settings.textEquals( user , entry.user )) || ( ucacheId != null && !Settings.textEquals( ucacheId , entry.cacheId ))){
						continue;
					}
					
					found.add( entry.copy() );
				}
			}
			
			CacheEntry result[] = new CacheEntry[ found.size() ];
			return (CacheEntry[])found.toArray( result );
		}
	}
	
    /*
     * Gets the caching status for a given caching id. The command
     * must be registered in order to be enabled.
     */
	public static boolean isEnabled( String ucacheId ){
		// A null id is never looked up; it is reported as disabled.
		if( ucacheId != null ){
			synchronized( cacheTable ){
				CacheEntry entry = getEntry( ucacheId );
			
				if( entry == null ){
					return false;
				}else{
					return entry.enabled;
				}
			}
		}else{
			return false;
		}
	}
	
    /*
     * Sets the status of a given cache id.
     */
	public static void setEnabled( String ucacheId , boolean enabled ){
		if( ucacheId != null ){
			synchronized( cacheTable ){
				CacheEntry entry = getEntry( ucacheId );
			
				if( entry != null ){
					entry.enabled = enabled;
				}
			}
		}
	}
	
    /*
     * Adds a number of bytes to the memory allocation count
     * for the entry belonging to ucacheId.
     */
	public static void addBytes( String ucacheId , long bytes ){	
		if( ucacheId != null ){
			synchronized( cacheTable ){
				CacheEntry entry = getEntry( ucacheId );
			
				if( entry != null ){
					// The count is not checked, so a negative value lowers the total.
					entry.allocatedBytes += bytes;
				}
			}
		}
	}

    /*
     * Unregisters the cache id from the registry.
     */
	public static void unregister( String ucacheId ){
		synchronized( cacheTable ){
			if( cacheTable.containsKey( ucacheId )){
				cacheTable.remove( ucacheId );
			}
		}
	}
	
    /*
     * Returns a command entry that refers to the given command object.
     */
	public static CacheEntry findByCommand( BaseCommand cmd ){
		// This walks the table without taking the lock itself; callers must hold the cacheTable
		// lock, as register does, or the enumeration can see concurrent changes.
		java.util.Enumeration keys = cacheTable.keys();
		while( keys.hasMoreElements() ){
			CacheEntry entry = cacheTable.get(keys.nextElement());
			// Matching is by object identity, not equals, so two equal but distinct command
			// objects get separate cache ids.
			if( cmd == entry.getCommand() ){
				return entry;
			}
		}
		
		return null;
	}
	
	// Get the cache entry that has the given id
	private static CacheEntry getEntry( String ucacheId ){
		synchronized( cacheTable ){
			if( cacheTable.containsKey( ucacheId )){				
				return cacheTable.get( ucacheId );
			}else {
				return null;
			}
		}
	}
}
