/*
 * Shows a fragment that inflates the fragment_find_birth layout and binds its Butter Knife fields.
 * Passing null as the parent means the layout root's own layout parameters are not applied.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.talnedor.tlpzbw.R;

public class FindContactFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_birth, null);
        ButterKnife.bind(this, view);
        return view;
    }
}
