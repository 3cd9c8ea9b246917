/*
 * Wraps native input-encryption state reached through JNI. Most public methods call a native
 * counterpart, log any nonzero status through LoggerHub, and then return a boolean, return
 * nothing, or, for the two string getters, throw a CodeException in the chosen language. A cryptor
 * made by the plain constructor releases its handle in finalize. One read from a parcel carries
 * the same handle and leaves the release to its maker.
 */
package com.lorvatix.mobile.hke.sipcryptor;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvatix.mobile.hke.internal.annotation.KeepNative;
import com.lorvatix.mobile.hke.logging.LoggerHub;
import com.lorvatix.mobile.hke.sipedit.ErrorCode;
import com.lorvatix.mobile.log.CodeException;

@KeepNative
public class SipCryptor implements Parcelable {

    public static final Class<?> TAG = SipCryptor.class;

    static {
        // The libraries load once, in this order, at class initialization, so the native methods
        // below can resolve before any instance is built.
        System.loadLibrary("cfcaMLog");
        System.loadLibrary("smkernel");
        System.loadLibrary("HKESipCryptor");
    }

    @KeepNative
    public long handle;

    @KeepNative
    public int[] mappedValues;

    // 0 selects the Chinese error messages
    public int language = 0;

    // True for a copy read from a parcel, which shares its maker's handle and leaves its release
    // to the maker.
    private boolean parcelled;

    public SipCryptor() {
        // A nonzero status is only logged; the object is still built and later calls still reach
        // native code.
        int ret = initializeSIPHandleInner();
        if (ret != 0)
            LoggerHub.logError(TAG, "initializeSIPHandleInner failed: %x", ret);
    }

    /**
     * Does not call initializeSIPHandleInner; it reuses the handle read from the parcel, and its
     * finalizer does not release it. The reads must follow writeToParcel's order: long, int array,
     * int.
     */
    public SipCryptor(Parcel source) {
        this.parcelled = true;
        this.handle = source.readLong();
        this.mappedValues = source.createIntArray();
        this.language = source.readInt();
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public static SipCryptor create() {
        return new SipCryptor();
    }

    private void releaseHandle() {
        int ret = uninitializeSIPHadleInner();
        if (ret != 0)
            LoggerHub.logError(TAG, "uninitializeSIPHandle failed: %x", ret);
    }

    public void setServerRandom(String serverRandom) {
        int ret = setServerRandomInner(serverRandom);
        if (ret != 0)
            LoggerHub.logError(TAG, "setServerRandom failed: %x", ret);
    }

    public boolean insertMappedValue(long mappedValue) {
        int ret = insertMappedValueInner(mappedValue);
        // Returns false on any nonzero status so the caller can react, unlike the setters, which
        // only log.
        if (ret != 0) {
            LoggerHub.logError(TAG, "insertMappedValue failed: %x", ret);
            return false;
        }
        return true;
    }

    private native boolean checkInputValueMatchInner(SipCryptor anotherCryptor);

    public boolean checkInputValueMatch(SipCryptor anotherCryptor) {
        return checkInputValueMatchInner(anotherCryptor);
    }

    public native long getMappedValueInner(char ch);

    public long getMappedValue(String input) {
        // Null or empty input gives -1; otherwise only the first character counts, so "ab" maps as
        // 'a'.
        if (input == null || input.isEmpty())
            return -1;

        return getMappedValueInner(input.charAt(0));
    }

    public String getEncryptedValue(int outputValueType) throws CodeException {
        JniResult<String> result = getEncryptedValueInner(outputValueType);
        if (!result.isSuccess()) {
            LoggerHub.logError(TAG, "getEncryptedValue failed: %x", result.getCode());
            // The message comes from ErrorCode.getSipErrorMessage in the language this cryptor
            // holds, with a hex fallback for unlisted codes.
            throw new CodeException(result.getCode(), ErrorCode.getSipErrorMessage(language, result.getCode()));
        }
        return result.getValue();
    }

    public boolean deleteCharacter() {
        int ret = deleteCharacterInner();
        if (ret != 0) {
            LoggerHub.logError(TAG, "deleteCharacter failed: %x", ret);
            return false;
        }
        return true;
    }

    public void clearAllCharacters() {
        int ret = clearAllCharactersInner();
        if (ret != 0)
            LoggerHub.logError(TAG, "clearAllCharacters failed: %x", ret);
    }

    public void setKeyAlgType(int algType) {
        int ret = setKeyAlgTypeInner(algType);
        if (ret != 0)
            LoggerHub.logError(TAG, "setKeyAlgType failed: %x", ret);
    }

    public String getEncryptedClientRandom() throws CodeException {
        JniResult<String> result = getEncryptedClientRandomInner();
        if (!result.isSuccess()) {
            LoggerHub.logError(TAG, "getEncryptedClientRandom failed: %x", result.getCode());
            throw new CodeException(result.getCode(), ErrorCode.getSipErrorMessage(language, result.getCode()));
        }
        return result.getValue();
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // A copy read from a parcel skips the release and leaves the shared handle to its
            // maker. The finally block runs the superclass finalizer even if the release throws.
            if (!parcelled)
                releaseHandle();
        } finally {
            super.finalize();
        }
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no CONTENTS_FILE_DESCRIPTOR flag is set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the numeric handle crosses the parcel, not the state behind it; the reading side
        // shares that handle rather than owning it.
        dest.writeLong(this.handle);
        dest.writeIntArray(this.mappedValues);
        dest.writeInt(this.language);
    }

    public static final Parcelable.Creator<SipCryptor> CREATOR = new Parcelable.Creator<SipCryptor>() {
        @Override
        public SipCryptor createFromParcel(Parcel source) {
            return new SipCryptor(source);
        }

        @Override
        public SipCryptor[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new SipCryptor[size];
        }
    };

    public native int[] getCipherAttributes();

    private native int initializeSIPHandleInner();

    private native int uninitializeSIPHadleInner();

    private native int setServerRandomInner(String serverRandom);

    private native int insertMappedValueInner(long mappedValue);

    private native JniResult<String> getEncryptedValueInner(int outputValueType);

    private native int deleteCharacterInner();

    private native int clearAllCharactersInner();

    private native int setKeyAlgTypeInner(int algType);

    private native JniResult<String> getEncryptedClientRandomInner();
}
