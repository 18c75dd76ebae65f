/*
 * Fills each row of a balance record list from one BalanceRecordBean: a label for its type code, a
 * review status for its withdrawal state, the changed amount and its creation time.
 * BaseQuickAdapter supplies the list and row layout and calls convert for each bound row. The date
 * formatter is created on the first call and reused for later rows.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.BalanceRecordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BalanceRecordAdapter extends BaseQuickAdapter<BalanceRecordBean, BaseViewHolder> {

    /**
     * Created lazily in convert and shared by all rows of this adapter. It is used only from
     * convert.
     */
    private SimpleDateFormat sdf;  //yyyy-MM-dd HH:mm

    public BalanceRecordAdapter(@Nullable List<BalanceRecordBean> data) {
        super(R.layout.item_balance_record_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceRecordBean item) {

        //当前流水的类型（1=解锁相册 2=红包照片 3=提现 4=解锁联系方式 5=充值vip 6=解锁相册收入 7=红包照片收入 8=邀请红包 9=被解锁联系方式 10=红包支出  11=红包收入  12=红包退款）
        switch (item.getType()) {
            // Type codes outside 1 to 12 match no case, so no type text is set for that row.
            case 1: {
                helper.setText(R.id.item_br_typetv, "解锁相册");
                break;
            }
            case 2: {
                helper.setText(R.id.item_br_typetv, "红包照片");
                break;
            }
            case 3: {
                helper.setText(R.id.item_br_typetv, "提现");
                break;
            }
            case 4: {
                helper.setText(R.id.item_br_typetv, "解锁联系方式");
                break;
            }
            case 5: {
                helper.setText(R.id.item_br_typetv, "充值VIP");
                break;
            }
            case 6: {
                helper.setText(R.id.item_br_typetv, "解锁相册收入");
                break;
            }
            case 7: {
                helper.setText(R.id.item_br_typetv, "红包照片收入");
                break;
            }
            case 8: {
                helper.setText(R.id.item_br_typetv, "邀请红包");
                break;
            }
            case 9: {
                helper.setText(R.id.item_br_typetv, "被解锁联系方式");
                break;
            }
            case 10: {
                helper.setText(R.id.item_br_typetv, "红包支出");
                break;
            }
            case 11: {
                helper.setText(R.id.item_br_typetv, "红包收入");
                break;
            }
            case 12: {
                helper.setText(R.id.item_br_typetv, "红包退款");
                break;
            }
        }

//        * 当前流水状态(提现申请) 0=待审核 1=审核通过 2=审核不通过

        switch (item.getWithdraw_state()) {
            // The status switch runs for every record, whatever its type. States other than 0, 1
            // or 2 set no status text.
            case 0: {
                helper.setText(R.id.item_br_statustv, "待审核");
                break;
            }
            case 1: {
                helper.setText(R.id.item_br_statustv, "审核通过");
                break;
            }
            case 2: {
                helper.setText(R.id.item_br_statustv, "审核不通过");
                break;
            }
        }

        helper.setText(R.id.item_br_numtv, item.getUpdate_value());

        if (sdf == null) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        // create_time is in seconds and Date needs milliseconds, so it is multiplied by 1000 as a
        // long; for example, 90 becomes 90000 ms. SimpleDateFormat formats the result in the
        // device's default time zone.
        helper.setText(R.id.item_br_timetv, sdf.format(new Date(item.getCreate_time() * 1000L)));


    }
}
