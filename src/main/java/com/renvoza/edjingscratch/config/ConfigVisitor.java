/*
 * LeaderboardActivity is the only screen type with a visit overload, so an implementation supplies
 * just that one method.
 */
package com.renvoza.edjingscratch.config;

import com.renvoza.edjingscratch.leaderboard.LeaderboardActivity;

/**
 * Visits the screens that depend on the app configuration; each screen hands itself to the visitor
 * through {@link com.renvoza.edjingscratch.activities.base.BaseActivity#acceptConfigVisitor}.
 */
public interface ConfigVisitor {

    void visit(LeaderboardActivity activity);
}
