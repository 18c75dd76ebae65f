/*
 * Shows a four-digit lock pad that works in one of three modes, chosen by the intent extra target.
 * Mode 0 unlocks and opens MainActivity; mode 1 sets a code after asking for it twice; mode 2
 * checks the code and then removes it. Key taps add digits to saveList, and the hint row of four
 * dots is redrawn from its size. Once four digits are in, checkLockInput compares them with the
 * pwd value from Sp. Depending on the mode, it then clears the entry, saves or removes pwd and
 * localpwd, or finishes with RESULT_OK.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mimevo.icecity.MainActivity;
import com.mimevo.icecity.R;
import com.mimevo.icecity.util.Sp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InputLockActivity extends AppCompatActivity {

    @BindView(R.id.lock_hint_rv)
    RecyclerView lockHintRv;
    @BindView(R.id.lock_input_rv)
    RecyclerView lockInputRv;
    @BindView(R.id.lock_delete_tv)
    TextView lockDeleteTv;
    @BindView(R.id.ail_tip_tv)
    TextView ailTipTv;
    private InputKeyAdapter keyAdapter;
    private InputHintAdapter hintAdapter;
    private Context mContext;
    /**
     * Images for the keys, matched to numArray by index.
     */
    private int[] resNum = new int[]{
            R.drawable.ice1,R.drawable.ice2,R.drawable.ice3,R.drawable.ice4,
            R.drawable.ice5,R.drawable.ice6,R.drawable.ice7,R.drawable.ice8,
            R.drawable.ice9,R.drawable.ice0,R.drawable.ice0
    };
    /**
     * In the 3-column grid these values give rows 1-2-3, 4-5-6 and 7-8-9, then a blank -1 cell and
     * 0 in the middle of the last row.
     */
    private int[] numArray = new int[]{
            1, 2, 3, 4, 5, 6, 7, 8, 9,-1,0
    };
    private List<InputHintBean> hintBeanList = new ArrayList<>();
    private List<InputKeyBean> keyBeanList = new ArrayList<>();
    /**
     * Digits entered so far, at most four; it is cleared after a failed check.
     */
    private List<Integer> saveList = new ArrayList<>();
    private Sp user;
    //0普通，1设置，2关闭
    private int target;
    /**
     * First entry while a code is being set; null means the next four digits are the first entry.
     */
    private String tempPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is hidden for the lock screen before the content is laid out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_lock);
        ButterKnife.bind(this);
        mContext = this;
        // Any value other than 0, 1 or 2 leaves the tip text unchanged and makes checkLockInput do
        // nothing.
        target = getIntent().getIntExtra("target", 0);
        user = Sp.getSp(mContext, "user");
        switch (target) {
            case 0:
                ailTipTv.setText("请输入密码");
                break;
            case 1:
                ailTipTv.setText("请设置密码");
                tempPwd = null;
                break;
            case 2:
                ailTipTv.setText("请输入密码验证身份");
                break;
        }
        for (int i = 0; i < numArray.length; i++) {
            InputKeyBean bean = new InputKeyBean();
            bean.setNumber(numArray[i]);
            bean.setRes(resNum[i]);
            keyBeanList.add(bean);
        }
        keyAdapter = new InputKeyAdapter(keyBeanList);
        lockInputRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        lockInputRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adding 24 px at top and bottom puts 48 px between rows of keys.
                outRect.top += 24;
                outRect.bottom += 24;
            }
        });
        lockInputRv.setAdapter(keyAdapter);
        keyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int ssize = saveList.size();
                // Taps are ignored once four digits are stored, until a check clears the list or
                // delete removes one.
                if (ssize == 4) {
                    return;
                }
                InputKeyBean bean = keyBeanList.get(position);
                int num = bean.getNumber();
                // The -1 cell adds nothing, but the dots are still redrawn.
                if (num >= 0) {
                    saveList.add(num);
                }
                // The check runs before the dots are redrawn, so a failed check that clears
                // saveList shows four empty dots.
                if (saveList.size() == 4) {
                    checkLockInput();
                }
                notifyHintRv();

            }
        });
        // Four dots, one per digit; index i is filled while i is less than the number of digits
        // entered.
        for (int i = 0; i < 4; i++) {
            InputHintBean bean = new InputHintBean();
            bean.setFill(false);
            hintBeanList.add(bean);
        }
        hintAdapter = new InputHintAdapter(hintBeanList);
        lockHintRv.setLayoutManager(new GridLayoutManager(mContext, 4));
        lockHintRv.setAdapter(hintAdapter);
    }

    private void notifyHintRv() {
        if (saveList.size() == 0) {
            for (InputHintBean b : hintBeanList) {
                b.setFill(false);
            }
        } else {
            for (int i = 0; i < hintBeanList.size(); i++) {
                InputHintBean bean = hintBeanList.get(i);
                if (i < saveList.size()) {
                    bean.setFill(true);
                } else {
                    bean.setFill(false);
                }
            }
        }
        hintAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the digits in order, so taps 1, 2, 0, 7 give "1207". The string is compared with pwd
     * as read from Sp. If pwd is null, modes 0 and 2 never match.
     */
    private void checkLockInput() {
        Iterator<Integer> iterator = saveList.iterator();
        StringBuilder stringBuilder = new StringBuilder();
        while (iterator.hasNext()) {
            int next = iterator.next();
            stringBuilder.append(next);
        }
        String checkpwd = user.get("pwd");
        switch (target) {
            case 0:
                if (stringBuilder.toString().equals(checkpwd)) {
                    // Clearing the task means that back does not return to the lock screen.
                    startActivity(new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    ailTipTv.setText("密码错误，请重新输入");
                    saveList.clear();
                }
                break;
            case 1:
                // An empty tempPwd means this is the first entry; otherwise it is the
                // confirmation.
                if (TextUtils.isEmpty(tempPwd)) {
                    tempPwd = stringBuilder.toString();
                    ailTipTv.setText("请再次输入确认密码");
                    saveList.clear();
                } else {
                    if (tempPwd.equals(stringBuilder.toString())) {
                        // localpwd set to 1 and the pwd value are written together, only after two
                        // matching entries.
                        user.putInt("localpwd", 1);
                        user.put("pwd",tempPwd);
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        // On a mismatch both entries are dropped, and the next four digits start
                        // over as a first entry.
                        tempPwd = null;
                        ailTipTv.setText("两次输入不一致,请重新输入初始密码");
                        saveList.clear();
                    }
                }
                break;
            case 2:
                if (stringBuilder.toString().equals(checkpwd)) {
                    // A correct code turns localpwd to 0 and removes pwd, which reverses what mode
                    // 1 stores.
                    user.putInt("localpwd", 0);
                    user.remove("pwd");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ailTipTv.setText("密码错误,请重新输入");
                    saveList.clear();
                }
                break;
        }
    }


    /**
     * Removes the last digit, if any, and redraws the dots; with no digits it only redraws.
     */
    @OnClick(R.id.lock_delete_tv)
    public void onViewClicked() {
        if (saveList.size() > 0) {
            saveList.remove(saveList.size() - 1);
        }
        notifyHintRv();
    }

    class InputKeyAdapter extends BaseQuickAdapter<InputKeyBean, BaseViewHolder> {

        public InputKeyAdapter(@Nullable List<InputKeyBean> data) {
            super(R.layout.item_lockinput_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, InputKeyBean item) {
            ImageView imageView = helper.getView(R.id.item_input_iv);
            // The -1 cell gets no image, so it stays as the item layout draws it.
            if (item.getNumber()>=0) {
                imageView.setImageResource(item.getRes());
            }

        }
    }

    class InputHintAdapter extends BaseQuickAdapter<InputHintBean, BaseViewHolder> {


        public InputHintAdapter(@Nullable List<InputHintBean> data) {
            super(R.layout.item_inputhint_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, InputHintBean item) {
            ImageView imageView = helper.getView(R.id.item_inputhint_iv);
            // The filled or unfilled drawable is picked from the bean's flag on each bind.
            if (item.isFill) {
                imageView.setImageResource(R.drawable.ice_lock_fill);
            } else {
                imageView.setImageResource(R.drawable.ice_lock_unfill);
            }
        }
    }

    /**
     * One key: its image resource and the digit it enters, where -1 enters nothing.
     */
    class InputKeyBean {
        int res;
        int number;

        public InputKeyBean() {
        }

        public int getRes() {
            return res;
        }

        public void setRes(int res) {
            this.res = res;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }

    class InputHintBean {
        boolean isFill;

        public InputHintBean() {
        }

        public boolean isFill() {
            return isFill;
        }

        public void setFill(boolean fill) {
            isFill = fill;
        }
    }
}
