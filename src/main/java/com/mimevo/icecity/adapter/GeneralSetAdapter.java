/*
 * Binds the rows of a general settings list: a left title, an optional red update dot, either a
 * right arrow or right-hand text, and at most one of two left dividers, chosen by the item's
 * divider flag. Each optional view is shown or hidden explicitly on every bind, since
 * BaseQuickAdapter reuses row views between items.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.SettingGeneralBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GeneralSetAdapter extends BaseQuickAdapter<SettingGeneralBean, BaseViewHolder> {
    public GeneralSetAdapter(@Nullable List<SettingGeneralBean> data) {
        super(R.layout.item_general_set_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingGeneralBean item) {

        helper.setText(R.id.item_generalset_leftTv, item.getLeftTitle());

        if (item.isShowUpdateIcon()) {// 有版本更新小红点
            // setGone(id, true) makes the view visible and setGone(id, false) hides it.
            helper.setGone(R.id.item_version_tipIv, true);
        } else {
            helper.setGone(R.id.item_version_tipIv, false);
        }

        // The right-hand text is shown only for rows without an arrow.
        if (item.isRightArrowExist()) {// 右边显示箭头
            helper.setGone(R.id.item_generalset_rightArrow, true);
            // The text is cleared so that a reused row which once showed right-hand text does not
            // keep it next to the arrow.
            helper.setText(R.id.item_generalset_rightTv, "");
        } else {
            helper.setGone(R.id.item_generalset_rightArrow, false);
            // 显示右边文本
            helper.setText(R.id.item_generalset_rightTv, item.getRightContent());
        }


        // Flag 1 shows the indent-1 divider and flag 2 the indent-10 divider. Other values show
        // neither.
        helper.setGone(R.id.item_generalset_1seperate, false);
        helper.setGone(R.id.item_generalset_10seperate, false);
        switch (item.getDividerFlag()) {
            case 1: {// 缩进1的左分割线

                helper.setGone(R.id.item_generalset_1seperate, true);

            }
            break;
            case 2: {// 缩进10的左分割线
                helper.setGone(R.id.item_generalset_10seperate, true);
            }
            break;
        }


    }
}
