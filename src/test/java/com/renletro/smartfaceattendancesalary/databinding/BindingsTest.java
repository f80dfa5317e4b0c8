/*
 * Checks that every generated view-binding class can inflate its layout under the app theme. Each
 * class is reached by reflection and its static inflate(LayoutInflater) is called, so one loop
 * covers all thirteen.
 */
package com.renletro.smartfaceattendancesalary.databinding;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewbinding.ViewBinding;

import com.renletro.smartfaceattendancesalary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each binding class binds the layout it is generated for: every view there, of its type. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void everyBindingBindsItsLayout() throws Exception {
        // The app theme is applied so that layouts which use theme attributes can resolve them
        // while inflating.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        Class<?>[] bindings = {ActivityAbsentListBinding.class, ActivityAdminLoginBinding.class,
                ActivityAttendanceHistoryBinding.class, ActivityAttendanceSuccessBinding.class,
                ActivityFaceAttendanceBinding.class, ActivitySubscriptionLockBinding.class,
                ActivityTermsBinding.class, ActivityTermsContentBinding.class,
                ActivityUnregisteredFacesBinding.class, ItemAttendanceBinding.class,
                ItemEmployeeListBinding.class, ItemPlanCardBinding.class, NavHeaderBinding.class};
        for (Class<?> binding : bindings) {
            // The static inflate method is called with a null receiver. A generated binding throws
            // if a required view is missing, which fails the loop at that class.
            ViewBinding bound = (ViewBinding) binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            // The class's simple name is the failure message, so a failure names the binding that
            // broke.
            assertNotNull(binding.getSimpleName(), bound.getRoot());
        }
    }
}
