/*
 * Built-in upgrade dialog with three panels in one layout: a prompt with tip text and confirm and
 * cancel buttons, a progress panel, and a result panel. create() must run before customDialog or
 * downloadUpdate, because it inflates the layout and binds every view field. Button presses go to
 * the UpgradeDialogListener given at construction. As an ICustomDialogUI, the dialog also takes
 * the UpgradeCode download states and switches panels, icons, texts and button actions to match.
 */
package optional.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.ttgame.module.upgrade.api.ICustomDialogUI;
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCode;
import com.bytedance.ttgame.module.upgrade.impl.R;

import java.text.DecimalFormat;

public class UpgradeDialog extends Dialog implements ICustomDialogUI {
    /**
     * Used to inflate the layout and to read strings and other resources.
     */
    private Context context;
    private RelativeLayout needUpgradeLayout;
    private TextView tipText;
    private TextView confirmButton;
    private TextView cancelButton;
    private UpgradeDialogListener listener;

    private LinearLayout upgradingLayout;
    private ProgressBar progressBar;
    private TextView upgradeProgressText;

    private LinearLayout finishUpgradeLayout;
    private ImageView downloadStatusImage;
    private TextView statusText;
    private TextView finishUpgradeButton;

    /**
     * Formats with one decimal place, so 12.34 becomes "12.3".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");

    public UpgradeDialog(@NonNull Context context, @NonNull UpgradeDialogListener listener) {
        // Always uses the lifecycle_dialog style.
        this(context, R.style.lifecycle_dialog, listener);
    }

    private UpgradeDialog(@NonNull Context context, int themeResId, UpgradeDialogListener listener) {
        super(context, themeResId);
        this.listener = listener;
        this.context = context;
    }

    public void create() {
        // Keeps back presses from closing the dialog.
        setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_force_upgrade, null);
        needUpgradeLayout = view.findViewById(R.id.rl_need_upgrade);
        tipText = view.findViewById(R.id.tv_tip);
        // Lets long tip text scroll inside its TextView.
        tipText.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(v -> listener.onConfirm());
        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(v -> listener.onCancel());

        upgradingLayout = view.findViewById(R.id.ll_upgrading);
        progressBar = view.findViewById(R.id.pb_progress);
        upgradeProgressText = view.findViewById(R.id.tv_upgrade_progress);

        finishUpgradeLayout = view.findViewById(R.id.ll_finish_upgrade);
        downloadStatusImage = view.findViewById(R.id.iv_download_status);
        statusText = view.findViewById(R.id.tv_status);

        // This button gets its text and click action only when a success, failure or no-space
        // state arrives.
        finishUpgradeButton = view.findViewById(R.id.btn_finish_upgrade);
        setContentView(view);
    }

    @Override
    public void customDialog(UpgradeCheckResult result) {
        // Only the tip text changes, plus, for optional upgrades, the cancel label and tap-outside
        // dismissal. A forced upgrade keeps the layout's own cancel label.
        tipText.setText(result.getText());
        if (!result.isForceUpdate()) {
            cancelButton.setText(context.getResources().getText(R.string.gsdk_upgrade_cancel));
            setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void downloadUpdate(long writeLength, long contentLength, int status) {
        // Status values outside 1 to 5 fall to the default branch and are ignored.
        switch (status) {
            case UpgradeCode.DOWNLOAD_STATUS_START:
                needUpgradeLayout.setVisibility(View.GONE);
                finishUpgradeLayout.setVisibility(View.GONE);
                // Only the start state hides the prompt and result panels.
                upgradingLayout.setVisibility(View.VISIBLE);
                break;
            case UpgradeCode.DOWNLOAD_STATUS_ING:
                // Example: writeLength 5242880 and contentLength 10485760 give 50.0%, 5.0M and
                // 10.0M, shown as "50.0%（5.0M/10.0M）". A contentLength of 0 makes the percent
                // Infinity or NaN.
                double percent = writeLength * 1.0 / contentLength * 100;
                String progress = decimalFormat.format(percent) + "%";
                String totalSize = decimalFormat.format(contentLength * 1.0 / 1024 / 1024);
                String downloadSize = decimalFormat.format(writeLength * 1.0 / 1024 / 1024);
                String progressInfo = progress + "（" + downloadSize + "M/" + totalSize + "M" + "）";
                // The cast truncates, so 49.96% reads "50.0%" in the text but sets the bar to 49.
                progressBar.setProgress((int) percent);
                upgradeProgressText.setText(progressInfo);
                break;
            case UpgradeCode.DOWNLOAD_STATUS_SUCCESS:
                finishUpgradeLayout.setVisibility(View.VISIBLE);

                downloadStatusImage.setImageResource(R.drawable.icon_upgrade_success);
                statusText.setText(context.getString(R.string.gsdk_upgrade_download_success));

                finishUpgradeButton.setText(context.getString(R.string.gsdk_upgrade_install));
                // Success and failure both call onConfirm, so installing and retrying go through
                // the same listener path.
                finishUpgradeButton.setOnClickListener(v -> listener.onConfirm());
                break;
            case UpgradeCode.DOWNLOAD_STATUS_FAILED:
                finishUpgradeLayout.setVisibility(View.VISIBLE);

                downloadStatusImage.setImageResource(R.drawable.icon_upgrade_failed);
                statusText.setText(context.getString(R.string.gsdk_upgrade_download_failed));

                finishUpgradeButton.setText(context.getString(R.string.gsdk_upgrade_retry));
                finishUpgradeButton.setOnClickListener(v -> listener.onConfirm());
                break;
            case UpgradeCode.DOWNLOAD_STATUS_NOT_SPACE:
                finishUpgradeLayout.setVisibility(View.VISIBLE);

                downloadStatusImage.setImageResource(R.drawable.icon_upgrade_failed);
                statusText.setText(context.getString(R.string.gsdk_upgrade_download_space));

                finishUpgradeButton.setText(context.getString(R.string.gsdk_upgrade_cancel));
                // Out of space calls onCancel. With the listener from BaseUpgradeService, this
                // dismisses the dialog and, for a forced upgrade, finishes the activity.
                finishUpgradeButton.setOnClickListener(v -> listener.onCancel());
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the prompt buttons and for the result-panel button.
     */
    public interface UpgradeDialogListener {
        void onConfirm();

        void onCancel();
    }
}
