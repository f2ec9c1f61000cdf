/*
 * Shows a share screen for one item and hands its content to a share helper. onCreate reads title,
 * content, id, image URL and type from the launching Intent into static fields and binds them to
 * the views. It also copies a WeChat app id from configuration into preferences and sets the
 * launcher icon as the default share bitmap. When the image URL is remote, a download replaces
 * both the preview and that bitmap. Tapping a platform button picks a share type, passes text,
 * link, image URL and bitmap to DoShare, then reports the share to the server 1.5 seconds later.
 */
package com.dravevel.android.panzhihua.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.daqsoft.share.common.BackInterface;
import com.android.daqsoft.share.common.DoShare;
import com.dravevel.android.common.RequestData;
import com.dravevel.android.panzhihua.R;

import z.com.basic.BitmapHelper;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.SetImage;

public class Share_Activity extends BaseActivity {
    /**
     * Share data is held in static fields, so the values from the last share screen stay in place
     * until the next getintentData overwrites them.
     */
    private static String strName = "";
    private static String strContent = "";
    private static String strLinkUrl = "http://downloads.example/downapp.aspx?apptype=1&AppCode=24285";
    private static String id = "";
    private static String strImageUrl = "";
    private static String strType = "";
    /**
     * Platform code passed to DoShare, set by the button cases in onClick: 1 Sina Weibo, 2 Qzone,
     * 4 WeChat Moments, 5 WeChat. Being static, it keeps the last chosen platform across
     * instances.
     */
    private static int currentShareType = 1;
    private static String activityname = "分享页面";
    private ImageView image;
    private TextView tvName;
    private TextView tvContent;
    /**
     * Bitmap handed to the share call; it starts as the launcher icon and is swapped for the
     * downloaded picture when that download succeeds.
     */
    private Bitmap bmp = null;
    private  String AID = "com.dravevel.android.mianzhu.share.Share_Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.share_activity);

        // Must run before doInit, which puts strImageUrl, strName and strContent into the views.
        getintentData();// 接收传递过来的值
        doInit();// 初始化组件
        saveBaseInfo();//保存微信分享信息
        bmp = BitmapHelper.drawableToBitmap(getResources().getDrawable(R.drawable.ic_launcher));
    }

    private void getintentData() {
        Intent intent = getIntent();
        strName = intent.getStringExtra("title");
        // A missing content extra concatenates to the text "null", which the replace turns into
        // the placeholder description instead of showing an empty one.
        strContent = (intent.getStringExtra("content") + "").replace("null", "暂无简介");
        id = intent.getStringExtra("id");
        strImageUrl = intent.getStringExtra("imageUrl");
        strType = intent.getStringExtra("type");
    }

    private void saveBaseInfo() {
        //保存微信分享信息
        String[] splits = InitMainApplication.getValbyKey("wechat_share").split(",");
        // Only the first comma-separated part of the wechat_share setting is stored; for example
        // "a,b" saves "a".
        if (HelpUtils.isnotNull(splits)) {
            SpFile.putString("wechatAPPID", splits[0]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
        InitMainApplication.nowactivity = AID;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void doInit() {
        setBaseInfo("告诉小伙伴们", true, "", null);
        image = (ImageView) this.findViewById(R.id.wiv_share_image);
        tvName = (TextView) this.findViewById(R.id.tv_share_title);
        tvContent = (TextView) this.findViewById(R.id.tv_share_content);

        HelpUtils.p("分享的图片地址" + strImageUrl);
        // The picture is fetched only when the URL contains "http"; otherwise the preview keeps
        // its layout image and the launcher icon stays the share bitmap.
        if (HelpUtils.isnotNull(strImageUrl) && strImageUrl.contains("http")) {
            SetImage.set2(image, strImageUrl, 30, -1, new CompleteFuncData() {

                @Override
                public void success(String result) {
                    try {
                        // result is used as the file path of the downloaded picture; if decoding
                        // it throws, both the preview and the share bitmap fall back to the
                        // launcher icon.
                        bmp = HelpUtils.getBitmapbyFilePath(result);
                        image.setImageBitmap(bmp);
                    } catch (Exception e) {
                        bmp = BitmapHelper.drawableToBitmap(getResources().getDrawable(R.drawable.ic_launcher));
                        image.setImageBitmap(bmp);
                    }
                }
            });
        }

        tvName.setText(strName);
        // Line breaks are stripped for display only; strContent itself is shared with its breaks
        // intact.
        tvContent.setText(strContent.replaceAll("\n\r", "").replaceAll("\n", "").replaceAll("\r", ""));
    }

    /**
     * Any view id not in the switch leaves currentShareType at its previous value, so the share
     * still goes to the last chosen platform.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_sina:// 新浪微博
                currentShareType = 1;
                break;
            case R.id.btn_share_qzone:// qq空间
                currentShareType = 2;
                break;
            case R.id.btn_share_wechat:// 微信
                currentShareType = 5;
                break;
            case R.id.btn_share_wechatmoments:// 微信朋友圈
                currentShareType = 4;
                break;
        }

        Bitmap bitmap = bmp;
        // The two WeChat types get a copy scaled by BitmapHelper.scaleImageTo with 300 and 200;
        // the other platforms receive bmp unchanged.
        if (currentShareType == 4 || currentShareType == 5 ) {//微信
            bitmap = BitmapHelper.scaleImageTo(bmp, 300, 200);
        }

        DoShare.onlyTextImage(this, currentShareType, InitMainApplication.getProperties(), strName, strContent, strLinkUrl, strImageUrl, bitmap, iterface);
        //延迟1500毫秒
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reports the share with strType and id from the Intent after the 1500 ms delay,
                // whether or not the share finished, because iterface ignores the result.
                RequestData.shareAndCollect("1", strType, id, null);
            }
        }, 1500);

    }

    //分享回调结果
    public static BackInterface iterface = new BackInterface() {
        @Override
        public void returnData(boolean isSuccess) {
        }
    };
}
