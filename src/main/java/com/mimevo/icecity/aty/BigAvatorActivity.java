/*
 * Shows the avatar URL passed in the "avator" extra at full size and closes when the image is
 * tapped.
 */
package com.mimevo.icecity.aty;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.util.GlideHelper;

/**
 * 查看大头像，点击关闭。
 */
public class BigAvatorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_avator);
        ImageView avatorIv = findViewById(R.id.aba_avator_iv);
        // 与资料页头像共享元素动画
        ViewCompat.setTransitionName(avatorIv, "detail:header:image");
        GlideHelper.setDefaultImg(this, getIntent().getStringExtra("avator"), avatorIv);
        avatorIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing through the transition plays the shared-element return animation back
                // to the avatar before the activity closes.
                supportFinishAfterTransition();
            }
        });
    }
}
