/*
 * Runs the follow or unfollow step for one user row in the search results. It posts the change on
 * the default EventBus, flips the user's relation code in place, and then asks the adapter to
 * redraw. GeneralSearchUserAdapter's row click listener passes it to LoginHelper.runIfLoggedIn.
 */
package com.lordalio.module.discover.search.adapter;

import com.lordalio.content.bean.user.User;
import com.lordalio.message.user.UserFollowMessage;
import com.toptechs.libaction.action.Action;

import org.greenrobot.eventbus.EventBus;

class FollowToggleAction implements Action {
    final GeneralSearchUserAdapter adapter;
    final GeneralSearchUserAdapter.UserViewHolder holder;
    final User user;
    final String relation;
    FollowToggleAction(GeneralSearchUserAdapter adapter, GeneralSearchUserAdapter.UserViewHolder holder, User user, String relation) {
        this.adapter = adapter;
        this.holder = holder;
        this.user = user;
        this.relation = relation;
    }

    @Override
    public void call() {
        // Codes 0 and 2 are drawn as the follow button, so a tap on them posts true. Codes 1 and 3
        // are drawn as already followed, so a tap posts false. Any other code posts nothing.
        if (user.getRelation().equals("0")||user.getRelation().equals("2")) {
            EventBus.getDefault().post(new UserFollowMessage(user.getId() + "", true));
        } else if (user.getRelation().equals("1")||user.getRelation().equals("3")) {
            EventBus.getDefault().post(new UserFollowMessage(user.getId() + "", false));
        }
        // Flips within each pair, 0↔1 and 2↔3, starting from the relation captured when the row
        // was bound rather than from user.getRelation(). For example, a row bound with 2 becomes
        // 3.
        if (relation.equals("0")) {
            user.setRelation("1");
        }
        if (relation.equals("1")) {
            user.setRelation("0");
        }
        if (relation.equals("2")) {
            user.setRelation("3");
        }
        if (relation.equals("3")) {
            user.setRelation("2");
        }
        // Rebinds every row, so setData redraws the button from the new code.
        adapter.notifyDataSetChanged();
    }
}
