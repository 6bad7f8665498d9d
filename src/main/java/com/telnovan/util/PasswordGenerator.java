package com.telnovan.util;

import java.security.SecureRandom;

/**
 * Builds random passwords from a shuffled pool of characters; only the default instance made in
 * the static block can be reached from outside.
 */
public class PasswordGenerator
{
	private static final String 
		IS_NUMERIC  = "isNumeric",
		IS_ALPHA    = "isAlpha",
		IS_ALPHANUM = "isAplhanum";

	/**
	 * The pools leave out i, l, o, 0 and 1.
	 */
	private final String 
		alphabet         = "abcdefghjkmnpqrstuvwxyz",
		capAlpha         = "ABCDEFGHJKMNPQRSTUVWXYZ",
		num              = "23456789",
		nonStandard      = "`~!@#$%^&*()-_=+{[]}\\|;:'\",<.>/?",
		// error messages
		ERROR_MSG        = "something went wrong; check options and try again.",
		INVALID_PARMS    = "invalid parameter use:  ",
		ONE_TYPE         = "only 1 of type (numeric, alpha, alphanum) is allowed.",
		CASE_ERROR       = "cannot mix case or use non-standard characters on a numeric only password.",
		LENGTH_ERROR     = "requested password length greater than maximum possible for options selected.";
	
// carries default values that can be altered only by contructor
	private boolean  
	    allowDups          = false, 
		mixCase            = false,
		isNumeric          = false,
		isAlpha            = false,
		isAlphanum         = false,
		isNonStandard      = false;
	private int      passwordLength   = 0; 

    private static final SecureRandom RANDOM = new SecureRandom();
    
    private static  PasswordGenerator passwordGenerator =  null;

    static{
          try {
               //length of password     including chrars or numbers
        	passwordGenerator = new PasswordGenerator(8,false, true, false, false, false, true);
          } catch (Exception e) {
               e.printStackTrace();
          }
    }
    
 	public static void main(String args []){
 		System.out.println("\n\n\n\n\nPasswordGenerator.main () -->" +passwordGenerator.getNewPassword());
 	}    
 	
 /*	Parameter Definitions
   * int length - length of password including chars or numbers
   * boolean allowDups
   * boolean mixCase
   * String type
   
   if allowDups is off --> length cannot exceed the total possible combinations of chars allowed for the selected options  
       ** numeric  10 combinations, alpha 26(+26 if mixCase is on) combinations,
       ** alphanum: 36(+26 if mixCase is on) combinations.
   if allowDups is on    length is unlimited
   if mixCase is on      password will include upper case letters
   type can equal "isNumeric" for numeric only passwords
   type can equal "isAlpha" for alpha only passwords
   type can equal "isAplhanum" for alpha numeric (including mixCase option above) passwords
   non-standard password characters are not used by this constructor
 	*/		
	private PasswordGenerator (int length, boolean allowDups , boolean mixCase , String type) throws Exception{
		passwordLength = length;
		this.allowDups = allowDups;
		this.mixCase   = mixCase;
		// let's build our customizations
		// is numeric only?
		if (IS_NUMERIC.equals(type)) isNumeric = true;
		//is  alpha only?
		if (IS_ALPHA.equals(type)) isAlpha = true;
		//is  is alphaNum only?
		if (IS_ALPHANUM.equals(type)) isAlphanum = true;

		// check for proper parameter use
		// only 1 should be on
		if (!isNumeric && !isAlpha  && !isAlphanum ) 
			throw new Exception (INVALID_PARMS + ONE_TYPE);
		// Mixed case and non standard characters make no sense for digit only passwords, so the
		// combination is rejected.
		if (mixCase && isNumeric) 
			throw new Exception (INVALID_PARMS + CASE_ERROR);			
		if (length > getMaxLength())
			throw new Exception (INVALID_PARMS + LENGTH_ERROR);			
	}
	
	
 /*	Parameter Definitions
   * int length - length of password
   * boolean allowDups
   * boolean mixCase
   * boolean isNonStandard
   * boolean isNumeric
   * boolean isAlpha
   * boolean isAlphanum
  
  	   if allowDups is off --> length cannot exceed the total possible combinations of chars allowed for the selected options  
       ** numeric  10 combinations, alpha 26(+26 if mixCase is on) combinations,
       ** alphanum: 36(+26 if mixCase is on) combinations.
       ** when nonStandard characters are allowed they are randomly placed within the password,
       ** at most a quarter of the password length.
	if mixCase is on password will include upper case letters, default is false
    **isNonStandard - allow for non-character type keys? ie: !,@,&,*,etc.  	
*/		
    private PasswordGenerator (int length, boolean allowDups , boolean mixCase , boolean isNonStandard, boolean isNumeric, boolean isAlpha, boolean isAlphanum ) throws Exception
    {
         passwordLength   = length;
         this.isNonStandard= isNonStandard;
       	 this.allowDups  = allowDups;
    	 this.mixCase    = mixCase;
    	 this.isNumeric  = isNumeric;
    	 this.isAlpha    = isAlpha;
    	 this.isAlphanum = isAlphanum;
     		
         // check for proper parameter use
         // only 1 should be on
         if( !isNumeric && !isAlpha  && !isAlphanum  || isNumeric && isAlpha || isNumeric && isAlphanum || isAlpha && isAlphanum )
             throw new Exception (INVALID_PARMS + ONE_TYPE);
         if( (mixCase && isNumeric) || isNumeric && isNonStandard)
             throw new Exception (INVALID_PARMS + CASE_ERROR);
         if( length > getMaxLength() )
             throw new Exception (INVALID_PARMS + LENGTH_ERROR);
     }
    
     /**
      * Without duplicates a password cannot be longer than the pool. Numbers 10, 26 and 36 are
      * compared to length; with duplicates the limit is always one more than the requested length,
      * so the check passes.
      */
     private int getMaxLength() {
         int i = 0;
         if( isNumeric ) i = 10;
         if( isAlpha ) i = 26;
         if( isAlphanum ) i = 36;
         if( mixCase ) i+=26;
         if( allowDups ) i   = passwordLength + 1;
         return i;
     }
    
	 private String getNewPassword(){
		String value = "";
		int    charIndex = 0, nonStandardChar = 0,
			   maxNonStandard = passwordLength / 4;
		try {
			StringBuffer sb = buildList();
			// build password
			for (int i = 0; i < passwordLength; i++){
				charIndex = (int) (RANDOM.nextDouble() * (sb.length()) );
				// if non standard characters are allowed
				if (isNonStandard){
					if (nonStandard.indexOf (sb.charAt(charIndex)+"") > -1 ) {
						// Once the limit is passed the index is redrawn until it lands on an
						// ordinary character.
						if (++nonStandardChar > maxNonStandard){
							while ( nonStandard.indexOf (sb.charAt(charIndex) + "" ) != -1){
									charIndex = (int) (RANDOM.nextDouble() * (sb.length()) );
							}
						}
					}
				}
				  	
				value += sb.charAt(charIndex);
				// 	if not allowing duplicate charcters
				if (!allowDups) {sb.deleteCharAt(charIndex);}
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return value;
	}

// randomly build string of acceptable characters
private  StringBuffer buildList(){
	int index = 0;
	StringBuffer sb = new StringBuffer (0);

	if (isNumeric || isAlphanum) sb.append(num);
	if (isAlpha   || isAlphanum) {
		sb.append (alphabet);
		if (mixCase) sb.append(capAlpha);
	}
	if (isNonStandard) sb.append (nonStandard);
	
	int length = sb.length();
	String ret = "";

	for (int i = 0; i < length; i++){
		// Each pass takes a random remaining character to build a shuffled copy of the pool.
		index = (int) (RANDOM.nextDouble() * (sb.length()) );
		ret += sb.charAt(index);
		sb.deleteCharAt(index);
	}
	return new StringBuffer (ret);
}

    private boolean isAllowDups() {
        return allowDups;
    }
    
    private void setAllowDups(boolean allowDups) {
        this.allowDups = allowDups;
    }
    
    private boolean isAlpha() {
        return isAlpha;
    }
    
    private void setAlpha(boolean isAlpha) {
        this.isAlpha = isAlpha;
    }
    
    private boolean isAlphanum() {
        return isAlphanum;
    }
    
    private void setAlphanum(boolean isAlphanum) {
        this.isAlphanum = isAlphanum;
    }
    
    private boolean isNumeric() {
        return isNumeric;
    }
    
    private void setNumeric(boolean isNumeric) {
        this.isNumeric = isNumeric;
    }
    
    private boolean isMixCase() {
        return mixCase;
    }
    
    private void setMixCase(boolean mixCase) {
        this.mixCase = mixCase;
    }
    
    private int getPasswordLength() {
        return passwordLength;
    }
    
    private void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
    }
    
    private boolean isNonStandard() {
        return isNonStandard;
    }
    
    private void setNonStandard(boolean isNonStandard) {
        this.isNonStandard = isNonStandard;
    }
    
	private String getNonStandard() {
		return nonStandard;
	}
    
/**
 * @return a new password from the default generator.
 */
public static String getGeneratePassword() {
	// Throws a NullPointerException if the default generator failed to build in the static block.
	return passwordGenerator.getNewPassword();
}

}
