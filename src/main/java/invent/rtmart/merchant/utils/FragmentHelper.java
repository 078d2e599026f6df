package invent.rtmart.merchant.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Puts fragments into an activity's container view.
 */
public class FragmentHelper {

    /**
     * Adds the fragment to the container, handing it the arguments first. Null arguments leave
     * the fragment's own arguments in place.
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }

    /**
     * Replaces whatever the container shows with the fragment. With addToBackStack the change is
     * kept on the back stack, so Back returns to the previous fragment.
     */
    public static void fragmentChanger(int frameId, FragmentManager fragmentManager, Fragment fragment, Bundle args, boolean addToBackStack) {
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
    }
}
