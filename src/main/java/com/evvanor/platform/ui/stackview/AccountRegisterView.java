/*
 * Quick account registration form. initView prefills a random username, prefills a random password
 * when config allows it, and shows the phone-registration link only when getPhoneLoginCfg() is 1.
 * After a successful registration, when write-storage permission is granted, the activity window
 * is captured as a PNG into the public DCIM directory and a toast reports whether saving worked;
 * without the permission a different toast is shown. Every other button forwards to the shared
 * listener by tag.
 */
package com.evvanor.platform.ui.stackview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanor.platform.GowanService;
import com.evvanor.platform.api.ApiCallBack;
import com.evvanor.platform.api.ApiClient;
import com.evvanor.platform.util.AllCapTransformationMethod;
import com.evvanor.platform.util.DialogHelper;
import com.evvanor.platform.util.ResIdManger;
import com.evvanor.platform.util.Utils;
import com.evvanor.utils.PermissionUtil;
import com.evvanor.utils.futils.FLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class AccountRegisterView extends BaseStackView {

    private EditText userName;
    private EditText password;
    private CheckBox acceptAgreement;

    private View.OnClickListener listener;

    public AccountRegisterView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_register_account");
        this.listener = listener;
        initView(context);
    }

    private void initView(final Context context) {

        userName = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_account_username"));
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_account_password"));
        acceptAgreement = (CheckBox) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_acceptAgreement"));

        String userNamePassword = Utils.getRandomUserNameOrPassword();// 随机生成账号
        userName.setText(userNamePassword);

        if (GowanService.initResult != null && GowanService.initResult.getRegAutoPwdCfg() == 1) {
            String userPassword = Utils.getRandomUserNameOrPassword();// 随机生成密码
            password.setText(userPassword);
        }

        // The link gets tag 8 and the listener below even when it stays hidden.
        TextView phone_register = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_account_phone_register"));//手机注册
        //设置有手机注册功能
        if (GowanService.initResult != null && GowanService.initResult.getPhoneLoginCfg() == 1) {
            phone_register.setVisibility(View.VISIBLE);
        }

        TextView help = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_account_help"));
        TextView agreement = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_account_agreement"));
        TextView secret = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_account_secret"));
        Button register = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_account_register"));
        Button login = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_account_login"));
        ImageView clear = (ImageView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_account_clear"));

        // Handled locally rather than through the shared listener, and it clears only the
        // username.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName.setText("");
            }
        });
        phone_register.setTag(8);
        phone_register.setOnClickListener(listener);

        help.setTag(7);
        help.setOnClickListener(listener);

        agreement.setTag(9);
        agreement.setOnClickListener(listener);

        // This view uses tag 91 and no other view here does.
        secret.setTag(91);
        secret.setOnClickListener(listener);

        register.setTag(10);
        register.setOnClickListener(listener);

        login.setTag(11);
        login.setOnClickListener(listener);

    }

    /**
     * Validates in mode 1, then the agreement checkbox, then registers with the current field
     * values.
     */
    public void accountRegister(final Activity context) {
        if (userNameAndPasswordValidation(1, context, userName.getText().toString(), password.getText().toString()) &&
                acceptAgreementValidation(context, acceptAgreement)) {
            final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
            ApiClient.getInstance(context).register(userName.getText().toString(), password.getText().toString(), new ApiCallBack() {

                @Override
                public void onFinish(String result) {
                    dialog.dismiss();
                    // The screenshot is attempted only when result handling reports success.
                    if (dealLoginOrRegisterResult(1, context, result, listener)) {
                        // 注册成功 进行截屏并且保存
                        if (PermissionUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // The capture runs inside onFinish; the toasts go through
                            // runOnUiThread so they appear on the UI thread whichever thread
                            // delivers the callback.
                            final boolean saved = sceenshot_pic(context);
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, saved ? "您的帐号密码已经成功截图保存到您的手机相册" : "无法为您保存密码截图，请尽快绑定手机并且修改密码", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "因储存权限缺失，无法为您保存密码截图，请尽快绑定手机并且修改密码", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    //截屏，返回是否已保存
    private boolean sceenshot_pic(final Activity activity) {
        // Captures the whole decor view through its drawing cache; createBitmap makes a separate
        // bitmap from the cached image.
        View dView = activity.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(dView.getDrawingCache());
        if (bmp != null) {
            try {
                String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
                // A random UUID name makes collisions unlikely, and the exists/delete check below
                // clears any file already at that path.
                String filePath = dirPath + "/" + UUID.randomUUID().toString().trim() + ".png";
                File file = new File(filePath);
                FLogger.d("保存路径为" + filePath);
                if (file.exists()) {
                    file.delete();
                }
                FLogger.d("开始截屏！");
                // try-with-resources closes the stream on every exit, including the early return
                // when PNG compression reports failure.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        return false;
                    }
                    out.flush();
                }
                FLogger.d("截图已保存！");
                // Asks the media scanner to index the new file so it shows up in the gallery.
                MediaScannerConnection.scanFile(activity, new String[]{filePath}, null, null);
                return true;
            } catch (Exception e) {
                FLogger.d(e);
            }
        }
        return false;
    }

}
