/*
 * A spinner that starts with no item chosen and shows its prompt in that state. setAdapter wraps
 * the given adapter in a dynamic proxy, then uses reflection on hidden AdapterView methods to set
 * the selected and next-selected positions to -1. When the spinner asks for the view at a negative
 * position, the proxy returns a TextView holding the prompt, and every other call goes to the
 * wrapped adapter.
 */
package invent.rtmart.merchant.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NoDefaultSpinner extends AppCompatSpinner {

    public NoDefaultSpinner(Context context) {
        super(context);
    }
    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(SpinnerAdapter orig) {
        // AbsSpinner.setAdapter picks position 0 for a non-empty adapter, so the reset to -1 has
        // to run after super.setAdapter.
        final SpinnerAdapter adapter = newProxy(orig);
        super.setAdapter(adapter);

        // Reset the hidden selection fields so no item is selected initially
        try {
            final Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);
            final Method n = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
            n.setAccessible(true);
            n.invoke(this, -1);
        } catch (Exception e) {
            // Any reflection failure, such as a hidden method being absent, is rethrown unchecked,
            // so setAdapter fails instead of keeping a default selection.
            throw new RuntimeException(e);
        }
    }

    protected SpinnerAdapter newProxy(SpinnerAdapter obj)
    {
        // The proxy implements only SpinnerAdapter, so the spinner sees just that interface's
        // methods, and calls to them are forwarded to obj.
        return (SpinnerAdapter) Proxy.newProxyInstance(obj.getClass().getClassLoader(),
                new Class[]{SpinnerAdapter.class}, new SpinnerAdapterProxy(obj));
    }

    protected class SpinnerAdapterProxy implements InvocationHandler
    {
        protected SpinnerAdapter obj;
        protected Method getView;

        protected SpinnerAdapterProxy(SpinnerAdapter obj)
        {
            this.obj = obj;

            try {
                // Looked up once so that invoke can recognise getView calls with Method.equals.
                this.getView = SpinnerAdapter.class.getMethod("getView", int.class, View.class, ViewGroup.class);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
        {
            try {
                // Only getView with a negative position is intercepted: position -1 builds the
                // prompt view, while position 2, or any other call such as getCount, goes to the
                // wrapped adapter.
                return m.equals(getView) && (Integer)(args[0]) < 0 ? getView((Integer)(args[0]), (View)(args[1]), (ViewGroup)(args[2])) : m.invoke(obj, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so callers see the adapter's own exception.
                throw e.getTargetException();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // A negative position shows the spinner's prompt instead of an item
        protected View getView(int position, View cv, ViewGroup p) throws IllegalAccessException
        {
            if (position < 0) {
                final TextView tv = (TextView)((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(android.R.layout.simple_spinner_item, p, false);
                tv.setText(getPrompt());
                return tv;
            }
            return obj.getView(position, cv, p);
        }
    }
}
