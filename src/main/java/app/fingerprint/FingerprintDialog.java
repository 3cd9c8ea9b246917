/*
 * Shows a fingerprint prompt as a DialogFragment that must be hosted in MainAty. The caller sets
 * the cipher and BiometricsEntity before showing it. onCreateDialog builds the buttons from the
 * entity, onResume starts one FingerprintManager scan with a fresh CancellationSignal, and onPause
 * cancels that scan. Outcomes reach the page through MainAty's JavaScript interface.
 */
package app.fingerprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.Toast;

import com.bradatro.htappfuture.entity.BiometricsEntity;
import com.bradatro.htappfuture.main.MainAty;

import javax.crypto.Cipher;

/**
 * Asks for a fingerprint over the cipher of the key store's key; a recognised finger gives the
 * page this device's id (setDoBiometricsResult), an unknown one is told and may try again, an error
 * closes the dialog. The button titled callbackTitle runs the page's callbackMethod instead.
 */
public class FingerprintDialog extends DialogFragment {
    /**
     * Must be set before onResume, where it is wrapped in the CryptoObject the scan is tied to.
     */
    public Cipher cipher;
    /**
     * Must be set before the dialog is created, because onCreateDialog reads the positive button's
     * title from it.
     */
    public BiometricsEntity biometricsEntity;
    /**
     * Replaced on every resume, because a cancelled signal stays cancelled and cannot start a new
     * scan.
     */
    public CancellationSignal cancellationSignal;

    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }

    public void setBiometricsEntity(BiometricsEntity biometricsEntity) {
        this.biometricsEntity = biometricsEntity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // AlertDialog closes itself after either button. The positive click casts the host to
        // MainAty, while the negative button only closes.
        return new AlertDialog.Builder(getActivity()).setTitle("指纹验证").setMessage("请验证指纹")
                .setPositiveButton(biometricsEntity.getCallbackTitle(),
                        (dialog, which) -> MainAty.getJsInterface((MainAty) getActivity()).runCallbackMethod())
                .setNegativeButton("取消", null).create();
    }

    @Override
    public void onResume() {
        super.onResume();
        cancellationSignal = new CancellationSignal();
        FingerprintManager manager = getActivity().getSystemService(FingerprintManager.class);
        // Passing flags 0 and no handler keeps the default behaviour; the callbacks below end the
        // dialog only on success or error.
        manager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        MainAty.getJsInterface((MainAty) getActivity()).setDoBiometricsResult();
                        dismiss();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        Toast.makeText(getActivity(), "指纹验证失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        Toast.makeText(getActivity(), errString, Toast.LENGTH_SHORT).show();
                        // After an error the scan has stopped, so the dialog closes rather than
                        // waiting.
                        dismiss();
                    }
                }, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops listening while the dialog is hidden; the next onResume starts a new scan.
        cancellationSignal.cancel();
    }
}
