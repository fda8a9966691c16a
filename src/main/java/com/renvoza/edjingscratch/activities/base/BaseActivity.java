package com.renvoza.edjingscratch.activities.base;

import androidx.appcompat.app.AppCompatActivity;

import com.renvoza.edjingscratch.config.ConfigVisitor;

/**
 * Base of the screens that a {@link ConfigVisitor} can configure.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Hands this screen to the visitor, through the visit overload of its own type.
     *
     * @param visitor the configuration visiting the screen
     */
    protected abstract void acceptConfigVisitor(ConfigVisitor visitor);
}
