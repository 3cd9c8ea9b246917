package com.lorvatix.mobile.ulantoolkit.apdu;

/**
 * The commands a session runs on the key; ApduEngine builds the APDUs of each.
 */
public enum ApduCommand {
    COMMAND_CONNECT,
    COMMAND_DISCONNECT,
    COMMAND_ENCRYPT_TRANSMIT,
    COMMAND_MODIFY_PIN,
    COMMAND_FETCH_CERT,
    COMMAND_SIGN,
    COMMAND_SIGN_EXTERN_HASH,
    COMMAND_DECRYPT_ENVELOPE,
    COMMAND_FETCH_SEAL
}
