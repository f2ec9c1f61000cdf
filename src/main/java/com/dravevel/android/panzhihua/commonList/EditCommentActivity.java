/*
 * Screen for writing a rated comment on one resource. onCreate reads the resource name, type and
 * id from the launching Intent's extras, and the rating bar copies its value into a score label. A
 * commit click checks the text, then sends type, id, text and rating through
 * RequestData.commitComment. If the reply's JSON state is "success", it shows a toast, broadcasts
 * ACTION_COMMIT_COMMENT_SUCCESS and closes the screen; any other reply text is shown as a toast.
 */
package com.dravevel.android.panzhihua.commonList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravevel.android.common.RequestData;
import com.dravevel.android.panzhihua.R;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JsonParseUtil;

public class EditCommentActivity extends BaseActivity implements View.OnClickListener,
        RatingBar.OnRatingBarChangeListener {
    private EditText et_content;
    private RatingBar rate_bar;
    private TextView tv_score;
    /**
     * Starts as "dining", but onCreate overwrites it with the resource_type extra, which is null
     * if that key is absent.
     */
    private String type = "dining";
    private String resourceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras bundle must be non-null; the title, type and id are all read from it before
        // the views are set up.
        Bundle bundle = getIntent().getExtras();
        setContent(R.layout.activity_edit_comment);
        setBaseInfo(bundle.getString("resource_name"), true, "", null);
        type = bundle.getString("resource_type");
        resourceId = bundle.getString("resource_id");

        initView();
        setListener();
    }

    private void initView() {
        rate_bar = (RatingBar) findViewById(R.id.rate_bar);
        tv_score = (TextView) findViewById(R.id.tv_score);

        et_content = (EditText) findViewById(R.id.et_content);

    }

    private void setListener() {
        rate_bar.setOnRatingBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                commitComment();
                break;
        }

    }

    /**
     * Returns false and shows a toast when the typed text fails HelpUtils.isnotNull, so
     * commitComment sends nothing for empty input.
     */
    private boolean varify() {
        boolean state = true;
        if (!HelpUtils.isnotNull(et_content.getText().toString())) {
            state = false;
            ShowToast.showText("大侠请先留点感言哦");
        }
        return state;
    }


    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Shows the float as Java formats it, so 3.5 stars reads as the prefix followed by 3.5,
        // and 3 stars as 3.0.
        tv_score.setText("评分" + rating);
    }

    /**
     * submit comment to server
     */
    private void commitComment() {
        if (varify()) {
            // The rating is sent as its string form, for example 4.5 stars becomes "4.5".
            RequestData.commitComment(this, type, resourceId, et_content.getText().toString(),
                    rate_bar.getRating() + "", new RequestData.RequestInterface() {
                        @Override
                        public void returnFailer(int codeId) {
                            ShowToast.showText("评价提交失败，请稍后再试！");
                        }

                        @Override
                        public void returnData(String result) {
                            // Calling equals on the literal means a reply without a state key
                            // falls into the else branch instead of throwing.
                            if ("success".equals(JsonParseUtil.json2Map(result).get("state"))) {
                                ShowToast.showText("评论成功");
                                // Receivers registered for this action string are notified before
                                // the screen finishes.
                                sendBroadcast(new Intent("ACTION_COMMIT_COMMENT_SUCCESS"));
                                EditCommentActivity.this.finish();
                            } else {
                                ShowToast.showText(result);
                            }
                        }
                    });
        }
    }
}
