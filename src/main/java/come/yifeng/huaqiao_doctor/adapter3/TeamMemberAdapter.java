/*
 * Lists TeamMembers on letter_next_item rows, changing its behaviour by the concrete class of the
 * context it was built with. On AddAccreditActivity, ticks are tracked by member id in
 * selectedIds, which stays valid when the list's contents change. On InviteSignTeamMemberActivity
 * and any other screen, ticks are tracked by row position in selectedPositions through
 * bindSelection. Mode 0 hides the checkbox in every branch, and on the invite screen the current
 * user's own row hides it too. Callers read the picks back through getSelectedIds or
 * getSelectedPositions.
 */
package come.yifeng.huaqiao_doctor.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;
import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.InviteSignTeamMemberActivity;
import come.yifeng.huaqiao_doctor.activity.team.AddAccreditActivity;
import come.yifeng.huaqiao_doctor.model.TeamMembers;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TeamMemberAdapter extends BaseAdapter {

    private List<TeamMembers> members;
    private Context context;
    private int mode; // 为0时不显示选择框
    /**
     * Holds row positions, not members, so an entry means the same member only while the list's
     * order is unchanged.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Ids of the members checked on AddAccreditActivity, kept across its searches.
     */
    private Set<String> selectedIds = new LinkedHashSet<>();

    public TeamMemberAdapter(Context context, List<TeamMembers> members, int mode) {
        this.members = members;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the TeamMembers object, or null when the list is null.
        return members == null ? null : members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Captured as final so the AddAccreditActivity listener adds or removes the id of this
        // row's member.
        final TeamMembers member = members.get(position);
        TeamMemberViewHolder teamMemberViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.letter_next_item, null);
            teamMemberViewHolder = new TeamMemberViewHolder();

            teamMemberViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_choose);
            teamMemberViewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            teamMemberViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            teamMemberViewHolder.sicknessView = (TextView) convertView.findViewById(R.id.tv_sickness);
            teamMemberViewHolder.container = (AutoLinearLayout) convertView.findViewById(R.id.linear);
            convertView.setTag(teamMemberViewHolder);
        } else {
            teamMemberViewHolder = (TeamMemberViewHolder) convertView.getTag();
        }
        // The branch is chosen from the context's class on each call, so the same adapter behaves
        // differently on each hosting screen.
        if (context instanceof AddAccreditActivity) {
            if (mode == 0) {
                teamMemberViewHolder.checkBox.setVisibility(View.GONE);
            } else {
                teamMemberViewHolder.checkBox.setVisibility(View.VISIBLE);
                // Replaces any earlier listener before the restore below, so that restore's
                // callback adds or removes this member's own id.
                teamMemberViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selectedIds.add(member.getId());
                        } else {
                            selectedIds.remove(member.getId());
                        }
                    }
                });
                // Restores this member's tick, since a recycled box keeps the last row's state.
                teamMemberViewHolder.checkBox.setChecked(selectedIds.contains(member.getId()));
                final TeamMemberViewHolder finalTeamMemberViewHolder = teamMemberViewHolder;
                teamMemberViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalTeamMemberViewHolder.checkBox.setChecked(!finalTeamMemberViewHolder.checkBox.isChecked());
                    }
                });
            }
            ImageLoaderUtils.displayImage302(
                    ApiUrls.userAvatarUrl(member.getId()),
                    teamMemberViewHolder.avatarView,
                    R.mipmap.icon_user_defult,
                    true
            );
            // The sickness line is hidden here, since members show no disease text.
            teamMemberViewHolder.sicknessView.setVisibility(View.GONE);
        } else if (context instanceof InviteSignTeamMemberActivity) {
            if (mode == 0) {
                teamMemberViewHolder.checkBox.setVisibility(View.GONE);
            } else {
                teamMemberViewHolder.checkBox.setVisibility(View.VISIBLE);
            }
            teamMemberViewHolder.sicknessView.setVisibility(View.GONE);
            // Compares with the id saved under userId in PreferenceHelper. A match hides the box
            // with INVISIBLE, keeping its space, after the mode check above has run.
            if (members.get(position).getId().equals(PreferenceHelper.getString("userId"))) {
                teamMemberViewHolder.checkBox.setVisibility(View.INVISIBLE);
            }
            // In mode 0 (entrust) a row tap must reach the list's item click, so only the
            // choosing mode toggles the box from the row.
            final TeamMemberViewHolder finalTeamMemberViewHolder = teamMemberViewHolder;
            if (mode != 0) {
                teamMemberViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalTeamMemberViewHolder.checkBox.setChecked(!finalTeamMemberViewHolder.checkBox.isChecked());
                    }
                });
            }
            // Bound after the visibility and tap setup, and restores this position's tick from
            // selectedPositions.
            bindSelection(teamMemberViewHolder.checkBox, position);
            ImageLoaderUtils.displayImage302(
                    ApiUrls.userAvatarUrl(members.get(position).getId()),
                    teamMemberViewHolder.avatarView,
                    R.mipmap.icon_user_defult,
                    true
            );
        } else {
            // This plain name is replaced by the suffixed name set after the branches.
            teamMemberViewHolder.nameView.setText(member.getName());
            if (mode == 0) {
                teamMemberViewHolder.checkBox.setVisibility(View.GONE);
            } else {
                teamMemberViewHolder.checkBox.setVisibility(View.VISIBLE);
                final TeamMemberViewHolder finalTeamMemberViewHolder = teamMemberViewHolder;
                teamMemberViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalTeamMemberViewHolder.checkBox.setChecked(!finalTeamMemberViewHolder.checkBox.isChecked());
                    }
                });
            }
            bindSelection(teamMemberViewHolder.checkBox, position);
        }
        // Runs for all three branches, giving each row the member's name plus a fixed suffix.
        teamMemberViewHolder.nameView.setText(member.getName() + "医生");
        return convertView;
    }

    /**
     * Ticks the box from selectedPositions, then keeps selectedPositions in step with later ticks.
     */
    private void bindSelection(CheckBox checkBox, final int position) {
        // Detaching first matters. On a recycled box the old listener still holds the previous
        // row's position, and setChecked would otherwise add or drop that stale position.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectedPositions.contains(position));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedPositions.add(position);
                } else {
                    // Removes every copy of the position, stepping i back after each removal so
                    // the element that shifts into slot i is still checked. For example, unticking
                    // 2 in [2, 5, 2] leaves [5]. get(i) is unboxed, so == compares values, and
                    // remove(i--) takes an index, not the Integer value.
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        if (selectedPositions.get(i) == position) {
                            selectedPositions.remove(i--);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the live list, so changes made by the caller affect the adapter's tracking.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * Returns the live set, in tick order, since LinkedHashSet keeps insertion order.
     */
    public Set<String> getSelectedIds() {
        return selectedIds;
    }

    private class TeamMemberViewHolder {
        CheckBox checkBox;
        CircleImageView avatarView;
        TextView nameView;
        TextView sicknessView;
        AutoLinearLayout container;
    }
}
