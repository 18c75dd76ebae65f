/*
 * Renders a form in which each row is either an editable field or a read-only value. An editable
 * row connects its EditText to the item through a TextWatcher kept in the EditText's tag, so typed
 * text is stored in the item's input and survives rebinding. A read-only row shows the right text
 * and hides the EditText.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.CompletePInfoItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CompletePersonInfoAdapter extends BaseQuickAdapter<CompletePInfoItem, BaseViewHolder> {
    public CompletePersonInfoAdapter(@Nullable List<CompletePInfoItem> data) {
        super(R.layout.item_completepersoninfo_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CompletePInfoItem item) {

        helper.setText(R.id.item_cpi_leftTv, item.getLeftTitle());

        if (item.isEdit()) {// 是否是编辑

            // In BaseQuickAdapter, setGone(id, false) hides the view, so edit rows hide the
            // read-only layout and read-only rows show it.
            helper.setGone(R.id.item_cpi_hidelayout, false);

            final EditText editText = (EditText) helper.getView(R.id.item_cpi_et);

            // Made visible again because a read-only binding of the same reused view sets it to
            // gone.
            editText.setVisibility(View.VISIBLE);
            editText.setHint(item.getRightText());

            // The watcher from the row's previous binding must be removed before setText.
            // Otherwise setting this item's input would fire it and write the text into the
            // previously bound item.
            if (editText.getTag() != null && editText.getTag() instanceof TextWatcher) {
                editText.removeTextChangedListener((TextWatcher) editText.getTag());
            }

            editText.setText(item.getInput());


            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        item.setInput(s.toString());
                    } else {
                        item.setInput("");
                    }
                }
            };

            editText.addTextChangedListener(textWatcher);

            editText.setTag(textWatcher);
        } else {
            helper.setGone(R.id.item_cpi_hidelayout, true);

            helper.setText(R.id.item_cpi_rightTv, item.getRightText());

            helper.setGone(R.id.item_cpi_et, false);
        }


    }
}
