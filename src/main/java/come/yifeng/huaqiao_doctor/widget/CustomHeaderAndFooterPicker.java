/*
 * Option picker built on OptionPicker that slides its root view in from the bottom when shown and
 * plays a roll-out animation before it really dismisses. It replaces the library header with a
 * layout carrying confirm and cancel texts and adds a fixed footer layout.
 */
package come.yifeng.huaqiao_doctor.widget;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;

import come.yifeng.huaqiao_doctor.R;

public class CustomHeaderAndFooterPicker extends OptionPicker {

    public CustomHeaderAndFooterPicker(Activity activity, String[] items) {
        super(activity, items);

        setTitleText("请选择");
        // The first item is preselected, so items must hold at least one entry or this indexing
        // throws.
        setSelectedItem(items[0]);
    }

    @Override
    public void show() {
        super.show();
        ViewAnimator
                .animate(getRootView())
                .duration(500)
                .interpolator(new AccelerateInterpolator())
                .slideBottom()
                .start();
    }

    @Override
    public void dismiss() {
        // super.dismiss runs only from the animation's stop callback, so the picker stays on
        // screen for the 500 ms roll-out.
        ViewAnimator
                .animate(getRootView())
                .duration(500)
                .rollOut()
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        CustomHeaderAndFooterPicker.super.dismiss();
                    }
                }).start();
    }

    @Override
    @Nullable
    protected View makeHeaderView() {
        // submitText and cancelText are the picker's own fields, so the header shows whatever
        // texts were set on it.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.picker_header, null);
        TextView tvSure = (TextView) headerView.findViewById(R.id.tv_sure);
        tvSure.setText(submitText);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss only starts the animation, so onSubmit runs while the picker is still
                // visible; the cancel button below works the same way.
                dismiss();
                onSubmit();
            }
        });
        TextView tvCancel = (TextView) headerView.findViewById(R.id.tv_cancel);
        tvCancel.setText(cancelText);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCancel();
            }
        });
        return headerView;
    }

    @Override
    @Nullable
    protected View makeFooterView() {
        return LayoutInflater.from(activity).inflate(R.layout.picker_footer, null);
    }
}
