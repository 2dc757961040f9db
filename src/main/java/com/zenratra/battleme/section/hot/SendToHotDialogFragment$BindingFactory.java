/*
 * Turns the dialog's root view into a SendToHotDialogFragmentBinding by calling its bind method.
 * The fragment passes the shared INSTANCE to ViewBindings.viewBinding, which calls invoke with the
 * view.
 */
package com.zenratra.battleme.section.hot;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import unnamed.SendToHotDialogFragmentBinding;

public final class SendToHotDialogFragment$BindingFactory extends Lambda<SendToHotDialogFragmentBinding> implements Function1<View, SendToHotDialogFragmentBinding> {
    public static final SendToHotDialogFragment$BindingFactory INSTANCE = new SendToHotDialogFragment$BindingFactory();

    public SendToHotDialogFragment$BindingFactory() {
        // The value 1 is the lambda's arity, because invoke takes one argument.
        super(1);
    }

    @Override
    public final SendToHotDialogFragmentBinding invoke(View view) {
        Intrinsics.checkNotNullParameter(view, "p1");
        return SendToHotDialogFragmentBinding.bind(view);
    }
}
