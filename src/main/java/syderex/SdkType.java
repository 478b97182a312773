/*
 * Lists seven SDK kinds, each constructed with an empty name string.
 */
package syderex;

public enum SdkType {
    CdxzSdk(""),
    ModSingleSdk(""),
    ModDirSdk(""),
    InstructSdk(""),
    RealNameSdk(""),
    GngxSdk(""),
    LmgxSdk("");

    SdkType(String sdkName) {
    }
}
