/*
 * Shows signed patients, one row each, with an avatar loaded from the user's avatar URL, the
 * patient name, the first package's begin and end dates, and all package names joined with "/".
 * Tapping the avatar opens ManagerBasicInfoActivity with the patient's userId in the extras map.
 * The warn view shows the status when it is "解约审核中" and clears its listener; otherwise it shows
 * "解约" with a listener whose dialog passes the position and the entered text to
 * PersonSignInfoActivity.unsignPerson. The warn view is set to GONE at the end of every bind.
 */
package come.yifeng.huaqiao_doctor.adapter5;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonSignInfoActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.model.SignPersonInfo;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignPersonAdapter extends BaseAdapter {
    private Context context;
    private List<SignPersonInfo> signPersons;
    private LayoutInflater inflater;

    public SignPersonAdapter(List<SignPersonInfo> signPersons, Context context) {
        this.signPersons = signPersons;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return signPersons == null ? 0 : signPersons.size();
    }

    @Override
    public Object getItem(int position) {
        return signPersons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SignPersonHolder holder = null;
        if (convertView == null) {
            holder = new SignPersonHolder();
            convertView = inflater.inflate(R.layout.person_signinfo_item, null);
            holder.warnView = (TextView) convertView.findViewById(R.id.tv_warn_setting);
            holder.iconView = (CircleImageView)convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            holder.levelView = (TextView)convertView.findViewById(R.id.tv_level);
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
            holder.dataView = (TextView)convertView.findViewById(R.id.tv_data);
            convertView.setTag(holder);
        } else {
            holder = (SignPersonHolder)convertView.getTag();
        }

        // The default icon is shown while the avatar loads or if it is missing.
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(signPersons.get(position).getPatient().getUserId()),
                holder.iconView, R.mipmap.icon_user_defult, true);

        holder.nameView.setText(signPersons.get(position).getPatient().getName());
        // The null and empty checks guard get(0): with no packages the label is shown with no
        // dates.
        if (signPersons.get(position).getPackageX() != null && !signPersons.get(position).getPackageX().isEmpty()) {
            // Begin and end are parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and printed as
            // yyyy-MM-dd, joined by "--".
            holder.timeView.setText("签约时间：" + DateUtils.formatDate(signPersons.get(position).getPackageX().get(0).getBeginTime(),"yyyy-MM-dd'T'HH:mm:ss","yyyy-MM-dd")
                                     + "--" + DateUtils.formatDate(signPersons.get(position).getPackageX().get(0).getEndTime(),"yyyy-MM-dd'T'HH:mm:ss","yyyy-MM-dd"));
        } else {
            holder.timeView.setText("签约时间：");
        }
        // Joins package names: A, B, C gives "A/B/C". Because an empty result restarts the join,
        // an empty first name followed by B gives "B" with no leading slash.
        String names = "";
        if(signPersons.get(position)
                .getPackageX()!=null){
            // Join all package names with "/"
            for (SignPersonInfo.PackageBean packageBean : signPersons.get(position)
                    .getPackageX()) {
                if (TextUtils
                        .isEmpty(names)) {
                    names = packageBean
                            .getName();

                } else {
                    names =
                            names + "/"
                                    + packageBean
                                    .getName();
                }
            }
            if(!TextUtils.isEmpty(names)){
                holder.dataView.setText("签约套餐：" + names);
            }else{
                holder.dataView.setText("签约套餐：");
            }
        }
        holder.warnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = DialogFactory.showSignInDialog(context);
                final EditText text = (EditText)dialog.findViewById(R.id.tv_info);
                dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The instanceof check keeps this path from calling unsignPerson on any
                        // other host.
                        if(context instanceof PersonSignInfoActivity){
                            ((PersonSignInfoActivity)context).unsignPerson(position,text.getText().toString());
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });

        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The patient's userId is passed to the started activity under the key "userId".
                Map<String, Object> map = new HashMap<>();
                map.put("userId", signPersons.get(position).getPatient().getUserId());

                // Casts context, so the adapter must be given an Activity.
                IntentUtils.startActivity((Activity) context, ManagerBasicInfoActivity.class, map);
            }
        });
        // Compared with the literal on the left, so a null status takes the else branch.
        if("解约审核中".equals(signPersons.get(position).getStatus()))
        {
            // The listener is cleared so the status label does nothing when tapped.
            holder.warnView.setOnClickListener(null);
            holder.warnView.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.warnView.setBackgroundResource(R.color.white);
            holder.warnView.setText(signPersons.get(position).getStatus());
        }else{
            holder.warnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = DialogFactory.showSignInDialog(context);
                    final EditText input = (EditText)dialog.findViewById(R.id.tv_info);
                    dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed first, and context is then cast without a
                            // check, so this path needs a PersonSignInfoActivity.
                            dialog.dismiss();
                            ((PersonSignInfoActivity)context).unsignPerson(position,input.getText().toString());
                        }
                    });
                    dialog.show();
                }
            });
            holder.warnView.setTextColor(context.getResources().getColor(R.color.white));
            holder.warnView.setBackgroundResource(R.drawable.shape_blue_round0);
            holder.warnView.setText("解约");
        }
        // Applied after the label, colours and listener are set, on every bind.
        holder.warnView.setVisibility(View.GONE);
        return convertView;
    }



    /**
     * Views found once per inflated row and reused through the tag.
     */
    private class SignPersonHolder {
        private TextView nameView;
        private CircleImageView iconView;
        private TextView levelView;
        private TextView timeView;
        private TextView dataView;
        private TextView warnView;
    }
}
