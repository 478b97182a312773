package syderex;

/**
 * Native ABIs; abiName is the folder name under an apk's lib/.
 */
public enum Abi {
    UNKNOWN("unknown"),
    X86("x86"),
    ARMEABI_V7A("armeabi-v7a"),
    X86_64("x86_64"),
    ARM64_V8A("arm64-v8a");

    public final String abiName;

    Abi(String abiName) {
        this.abiName = abiName;
    }
}
