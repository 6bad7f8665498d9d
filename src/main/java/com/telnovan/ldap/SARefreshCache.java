package com.telnovan.ldap;

import com.hp.ov.selectaccess.enforcer.Enforcer;
import com.hp.ov.selectaccess.enforcer.ValidatorResponse;
import com.hp.ov.selectaccess.util.XmlElement;
import com.telnovan.ptag.PTagConstant;
import com.telnovan.ptag.properties.PTagConfig;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SARefreshCache {

    //cache set
    protected static long expirationTime;
    private static Hashtable locked;
    private static Hashtable unlocked;
    
    private static final long MILLSECONDS = 1000 * 60;//turn minute to mill second
    private static ArrayList enforcerList;
    private static String ENFORCER_USER_REFRESH = LDAPConfig.getInstance().get(LDAPConfig.SA_REFRESH);
    private static String ENFORCER_USER_REFRESH_SERVICE = LDAPConfig.getInstance().get(LDAPConfig.SA_REFRESH_SERVICE);
    private static String ENFORCER_USER_REFRESH_HOST = LDAPConfig.getInstance().get(LDAPConfig.SA_REFRESH_HOST);
    private static String ENFORCER_USER_REFRESH_PORT = LDAPConfig.getInstance().get(LDAPConfig.SA_REFRESH_PORT);
    private static String ENFORCER_USER_REFRESH_PATH = LDAPConfig.getInstance().get(LDAPConfig.SA_REFRESH_PATH);
    private static String SA_ADMIN_ID = LDAPConfig.getInstance().get(LDAPConfig.SA_ADMIN_ID);
    private static String SA_ADMIN_PASSWORD = LDAPConfig.getInstance().get(LDAPConfig.SA_ADMIN_PASSWORD);
    private static ArrayList ENFORCER_PATH_LIST;
    private static ArrayList ENFORCER_SERVICE_LIST;


    //Single instance
    private static SARefreshCache sARefreshCache  = null;

    static {
	// Class loading builds the enforcers and pool once; loadSARefreshCacheConfig can rebuild them
	// later.
	System.out.println("SARefreshCache. () -->Init SARefreshCache Config");
    	loadSARefreshCacheConfig();
    }

	protected static synchronized void loadSARefreshCacheConfig() {

	// Validator count must parse as an integer, or loading fails with NumberFormatException.
	int total_validator = Integer.parseInt(LDAPConfig.getInstance().get(LDAPConfig.NO_OF_VALIDATOR));
	String enforcer_base = LDAPConfig.getInstance().get(LDAPConfig.SA_REFRESH_ENFORCER_PATH);

	ENFORCER_PATH_LIST = null;
    ENFORCER_SERVICE_LIST = null;

    ENFORCER_PATH_LIST = new ArrayList(total_validator);
    ENFORCER_SERVICE_LIST = new ArrayList(total_validator);

	for(int i=0;i<total_validator;i++){
              // Enforcer config and service keys are numbered from 1, so validator i reads key
              // suffix i + 1.
              ENFORCER_PATH_LIST.add(enforcer_base+LDAPConfig.getInstance().get(LDAPConfig.SA_REFRESH_ENFORCER_CONFIG+(i+1)));
        	  ENFORCER_SERVICE_LIST.add(LDAPConfig.getInstance().get(LDAPConfig.SA_REFRESH_ENFORCER_SERVICE+(i+1)));
	}//end of for(int i=0;i<total_validator

    ArrayList enforcers = null;
    // One Enforcer per configured validator, in the same order as the path and service lists.
    // The list is put in place once filled, so a flush running meanwhile never sees it half made.
    enforcers = new ArrayList(0);
    
    Enforcer nextEnforcer;
    for(int j=0;j<ENFORCER_PATH_LIST.size();j++){
				//create a separate enforcer
			nextEnforcer = new Enforcer(null,
										(String)ENFORCER_PATH_LIST.get(j), 
					   					"Refresh Cache",
					   					(String)ENFORCER_SERVICE_LIST.get(j),
					   					false,
					   					16);
			//add enforcer to list
			enforcers.add(nextEnforcer);

    }//end of for(int j=0;j<ENFORCER_PATH_LIST.size()
    enforcerList = enforcers;

    
    // Replacing both tables discards every pooled instance, including ones currently checked out.
    locked = null;
    unlocked = null;
    locked = new Hashtable();
    unlocked = new Hashtable();

	//init the pool
	int size = Integer.parseInt(PTagConfig.getInstance().get(PTagConstant.OBJECT_POOL_SIZE));
	long now = System.currentTimeMillis();
	// Fills the locked table with size + 1 instances, all stamped now; for a pool size of 10 that
	// is 11 entries.
	for (int i = 0; i < size + 1; i++) {
	   locked.put(create(), new Long(now));
	}//end of for(int i=0;i<size+1

    }//loadSARefreshCacheConfig


    private static Object create(){
        // The configured expiry is in minutes; 5 gives 5 * 60000 = 300000 ms, and zero or negative
        // gives -1.
        long expire = Long.parseLong(PTagConfig.getInstance().get(PTagConstant.EXPIRE));
        if(expire>0){
            expirationTime = expire*MILLSECONDS;
        }else{
            expirationTime = -1;
        }
        return new SARefreshCache();
    }//create

    /**
     * open a instance
     */
    public static SARefreshCache openInstance(){
        return (SARefreshCache)checkOut();
    }
    
    /**
     * close a instance
     */
    public static void closeInstance(Object obj){
        checkIn(obj);
    }

    /**
     * Reuses the first idle instance still inside the expiry window, discarding stale ones it
     * passes; creates a new one when none qualifies.
     */
    private static synchronized Object checkOut(){
        long now=System.currentTimeMillis();
        if(unlocked.size()>0){
            Enumeration _enum=unlocked.keys();
            while(_enum.hasMoreElements()){
                Object o=_enum.nextElement();
                // With expirationTime at -1 any idle age of zero or more exceeds it, so idle
                // instances are never reused.
                if ((now - ((Long)unlocked.get(o)).longValue())>expirationTime){
                    // Removal happens while iterating keys of the same Hashtable, inside this
                    // synchronized method.
                    unlocked.remove(o);
                    expire(o);
                    o=null;
                }else{
                    if (validation(o)){
                        unlocked.remove(o);
                        locked.put(o, new Long(now));
                        return(o);
                    }else{
                        unlocked.remove(o);
                        expire(o);
                        o=null;
                    }//end of if(validation(o
                }//end of if ((now - ((Long)unlocked.get(o)).longValue
            }//end of while
        }//end of if
        // Always falls back to a fresh instance, so checkout never returns null.
        Object obj = create();
        locked.put(obj, new Long(now));
        return(obj);
    }

    /**
     * Moves an instance back to idle stamped with the check-in time, which is what expiry is
     * measured from.
     */
    private static synchronized void checkIn(Object obj){
        locked.remove(obj);
        unlocked.put(obj, new Long(System.currentTimeMillis()));
    }

    private static void expire(Object obj) {
        obj = null;
    }

    private static boolean validation(Object obj) {
        // Any non-null instance counts as valid.
        if (obj != null)
            return true;
        else
            return false;
    }//end of validation()

    //this method will clear an userID's cache from SA
    public void clearUserCache(String userID) {
    	(new SARefreshCacheThread(this,userID)).start();
    }//end of clearUserCache()

    /**
     * Thread class that refreshes the cache; start() does the work in the
     * calling thread
     */
    private static class SARefreshCacheThread extends Thread {

        private String userID;
        private final SARefreshCache owner;

        /**
         * Keeps the SARefreshCache that started the refresh and the user to flush.
         */
        public SARefreshCacheThread(SARefreshCache owner,String id) {
            this.owner = owner;
            this.userID = id;
        }//end of method SARefreshCacheThread()

        //method to clear a user cache from one of the enforcer
        private boolean flushUserCache(Enforcer enforcer,String userID) {

	    XmlElement pelem = null;

            // An unconfigured enforcer is skipped and reported as failure without sending a query.
            if (!enforcer.isConfigured()){
	        System.out.println("Access Denied");
		return(false);
	    }//end of if

            // Builds a query carrying admin credentials and the user's DN under the configured
            // refresh property name.
            pelem = Enforcer.XmlQueryInit(ENFORCER_USER_REFRESH_SERVICE+":"+ENFORCER_USER_REFRESH_PORT, ENFORCER_USER_REFRESH_PATH);
            pelem.appendPropertyValue("user", SA_ADMIN_ID);
            pelem.appendPropertyValue("password", SA_ADMIN_PASSWORD);
	    pelem.appendPropertyValue(ENFORCER_USER_REFRESH, LDAPHelper.getDN(userID));       

	    ValidatorResponse returnValue = enforcer.XmlQuerySend(pelem);

	    return(validateValidatorResult(returnValue));

        }//flushUserCache

        //sends a flush query to the given enforcer
        private void flushAllCache(Enforcer enforcer) {
        	
        	// Hand-built flush query sent to one enforcer; its response is not examined.
        	String flushSAQuery = "<PolicyValidatorQuery>\n";
            		flushSAQuery = flushSAQuery + "<PROPERTY NAME=\"queryID\">999</PROPERTY>\n";
              		flushSAQuery = flushSAQuery + " <PROPERTY NAME = \"nxFlush\" />\n";                    	                    		
                    flushSAQuery = flushSAQuery + "</PolicyValidatorQuery>";

                    XmlElement xmlFlushElem = Enforcer.XmlDocParseMem(flushSAQuery.getBytes());
                    enforcer.XmlQuerySend(xmlFlushElem);
        }//end of flushAllCache

        /**
         * Only a return value of 2 yields true; 1, 3 and any other value yield false.
         */
        private boolean validateValidatorResult(ValidatorResponse resp) {
                if(resp.getRetVal() == 3){
                	System.out.println("Error fetching config from validator");
		}else if(resp.getRetVal() == 1){
                        System.out.println("Access Allow from Validator");
		}else if(resp.getRetVal() == 2){
                        System.out.println("Access Deny from Validator");
			return(true);
		}//end of if   

        	return(false);
	}//end of validateValidatorResult


        //this method will clear a particular user's cached data from every
        //enforcer

        private void clearUserCache(String userID) {
            //call individual enforcer to flush the given user's cached data
            ArrayList enforcers = enforcerList;
            for(int i=0;i<enforcers.size();i++){
            	// Results are ignored, so one enforcer failing does not stop the others.
            	flushUserCache((Enforcer)enforcers.get(i),userID);
            }//end of for(int i=0;i<enforcerList
        }//end of clearUserCache()

        //this method will flush out all the cache from every enforcer
        public void clearAllCache() {
	    
	    //flush all cache from all SAs
            ArrayList enforcers = enforcerList;
            for(int i=0;i<enforcers.size();i++){
            	flushAllCache((Enforcer)enforcers.get(i));
            }//end of for(int i=0;i<enforcerList

        }//end of clearAllCache()

        /**
         * Overrides Thread.start, so the flush runs synchronously on the caller and no new thread
         * begins.
         */
        public void start() {
            clearUserCache(userID);
        }//end of start()

    }//end of class SARefreshCacheThread

}//end of class SARefreshCache
