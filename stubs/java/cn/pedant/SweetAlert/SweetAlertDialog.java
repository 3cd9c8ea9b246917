package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bradatro.htappfuture.R;

/**
 * Stand-in for cn.pedant.SweetAlert.SweetAlertDialog (the SweetAlert dialog library), in the form
 * the app calls: the served versions have no setTitleVisibility(int). A plain Dialog with the
 * layout sweet_alert_dialog: a mark for the type (or a spinner for PROGRESS_TYPE), title, content,
 * and the confirm and cancel buttons. A button with no listener closes the dialog.
 */
public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    /**
     * There is no constant for 4. The library's CUSTOM_IMAGE_TYPE is 4 and shows a custom image,
     * while here type 4, like any unknown type, shows no mark.
     */
    public static final int PROGRESS_TYPE = 5;

    public final TextView titleView;
    public final TextView contentView;
    public final TextView confirmButton;
    public final TextView cancelButton;
    public final ProgressHelper progressHelper;
    public OnSweetClickListener confirmClickListener;
    public OnSweetClickListener cancelClickListener;
    public int titleVisibility = View.VISIBLE;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sweet_alert_dialog);
        titleView = findViewById(R.id.sweet_title);
        contentView = findViewById(R.id.sweet_content);
        confirmButton = findViewById(R.id.sweet_confirm);
        cancelButton = findViewById(R.id.sweet_cancel);
        progressHelper = new ProgressHelper(findViewById(R.id.sweet_progress));
        setTitleText(null);

        TextView mark = findViewById(R.id.sweet_mark);
        if (alertType == SUCCESS_TYPE) {
            showMark(mark, "✓", R.color.sweet_success);
        } else if (alertType == ERROR_TYPE) {
            showMark(mark, "✕", R.color.sweet_error);
        } else if (alertType == WARNING_TYPE) {
            showMark(mark, "!", R.color.sweet_warning);
        } else if (alertType == PROGRESS_TYPE) {
            progressHelper.progressBar.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
        }

        confirmButton.setOnClickListener(v -> click(confirmClickListener));
        cancelButton.setOnClickListener(v -> click(cancelClickListener));
    }

    public final void showMark(TextView mark, String text, int colorId) {
        mark.setText(text);
        mark.setTextColor(ContextCompat.getColor(getContext(), colorId));
        mark.setVisibility(View.VISIBLE);
    }

    public final void click(OnSweetClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            // A missing listener closes the dialog at once, where the library calls
            // dismissWithAnimation and plays a closing animation first.
            dismiss();
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(text == null ? View.GONE : titleVisibility);
        return this;
    }

    public SweetAlertDialog setTitleVisibility(int visibility) {
        titleVisibility = visibility;
        titleView.setVisibility(titleView.getText().length() == 0 ? View.GONE : visibility);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return showCancelButton(text != null);
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /** The spinner of PROGRESS_TYPE. */
    public static class ProgressHelper {
        public final ProgressBar progressBar;

        public ProgressHelper(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void setBarColor(int color) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
    }
}
