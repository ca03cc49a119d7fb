/*
 * Attaches Compose content to an AbstractComposeView by reusing or creating an AndroidComposeView
 * child, then reusing or creating the wrapper stored in that child's tag. composeIntoView first
 * calls ComposeSetup and finds or adds the child, then hands off to getOrCreateComposition. That
 * method sets the content on the wrapper and keeps the child's coroutine context equal to the
 * composition context. View tags carry the state shared between calls, so a repeat call on the
 * same host reuses its child and wrapper.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.AbstractComposeView;
import androidx.compose.ui.platform.AndroidComposeView;

import java.util.Collections;
import java.util.WeakHashMap;

public abstract class ComposeViewHelper {

    /**
     * -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the added child sizes to its content in both
     * directions.
     */
    public static final ViewGroup.LayoutParams wrapContentParams = new ViewGroup.LayoutParams(-2, -2);

    public static final Composition composeIntoView(AbstractComposeView abstractComposeView, CompositionContext compositionContext, ComposableContent composableContent) {
        ComposeSetup.INSTANCE.ensureStarted();
        AndroidComposeView composeView = null;
        // With children present, only a first child that is an AndroidComposeView is reused; any
        // other first child leaves composeView null, so a new one is added beside it.
        if (abstractComposeView.getChildCount() > 0) {
            View childAt = abstractComposeView.getChildAt(0);
            if (childAt instanceof AndroidComposeView) {
                composeView = (AndroidComposeView) childAt;
            }
        } else {
            abstractComposeView.removeAllViews();
        }
        if (composeView == null) {
            composeView = new AndroidComposeView(abstractComposeView.getContext(), compositionContext.h());
            abstractComposeView.addView(composeView.J0(), wrapContentParams);
        }
        return getOrCreateComposition(composeView, compositionContext, composableContent);
    }

    public static final Composition getOrCreateComposition(AndroidComposeView androidComposeView, CompositionContext compositionContext, ComposableContent composableContent) {
        androidx.compose.ui.platform.i wrappedComposition = null;
        // The weakly keyed set is stored only once per view, and only while GlobalFlag is enabled;
        // weak keys let entries drop out once nothing else holds them.
        if (GlobalFlag.isEnabled() && androidComposeView.getTag(R2.inspection_slot_table_set) == null) {
            androidComposeView.setTag(R2.inspection_slot_table_set, Collections.newSetFromMap(new WeakHashMap()));
        }
        // This Composition is built on every call, before the tag lookup, but only a newly created
        // wrapper takes it.
        Composition composition = CompositionFactory.create(new RootNodeWrapper(androidComposeView.getRoot()), compositionContext);
        Object tag = androidComposeView.J0().getTag(R2.wrapped_composition_tag);
        if (tag instanceof androidx.compose.ui.platform.i) {
            wrappedComposition = (androidx.compose.ui.platform.i) tag;
        }
        // Storing the wrapper under wrapped_composition_tag is what lets later calls find and
        // reuse it instead of building another.
        if (wrappedComposition == null) {
            wrappedComposition = new androidx.compose.ui.platform.i(androidComposeView, composition);
            androidComposeView.J0().setTag(R2.wrapped_composition_tag, wrappedComposition);
        }
        wrappedComposition.m(composableContent);
        // The coroutine context is replaced only when it differs from the composition context.
        if (!Intrinsics.areEqual(androidComposeView.E0(), compositionContext.h())) {
            androidComposeView.setCoroutineContext(compositionContext.h());
        }
        return wrappedComposition;
    }
}
