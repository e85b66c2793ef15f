/*
 * Java bindings to a native keyboard library: every method here is native, resolved from the
 * library loaded in the static initializer when the class is first initialized.
 */
package com.solvetec.froadsqbk.keyboard;

/**
 * 
 * 安全键盘接口类
 *
 */
public class SolvetecKeyboard {
	
    /**
     * Implemented in the solvetec-keyboard native library.
     */
    public native String initKeyboard(int skinType, int mode);
	
	public native int keyClickIndex(int index);

	public native int engKeyClickIndex(int index);
	
	public native int BigEngKeyClickIndex(int index);

	public native int specialCharClickIndex(int index);

    public native void pwdCleanDate();
	
	public native PswdEntity getPassEntity();
	
	public native boolean isEqualPass(PswdEntity pwd1,PswdEntity pwd2);
    public native String pinEncrypt(PswdEntity pwd);
    
    static { 
        // Throws UnsatisfiedLinkError if the library cannot be found, which fails class
        // initialization.
        System.loadLibrary("solvetec-keyboard");
    } 

}
