/*
 * Looks up an Android resource id by type name and resource name at run time through reflection on
 * the app package's generated R class. It returns -1 on any lookup failure.
 */
package com.solvetec.froadsqbk.moudle;

import android.content.Context;

import com.solvetec.froadsqbk.util.LogUtil;

public class MResource
{

    private static final String TAG = MResource.class.getSimpleName();

    @SuppressWarnings("rawtypes")
    public static int getIdByName(Context context, String className,
            String resourceName)
    {
        String packageName = context.getPackageName();
        Class r = null;
        int id = -1;
        try
        {
            // The class is loaded from the context's package name, so this works only when R lives
            // in that package.
            r = Class.forName(packageName + ".R");

            LogUtil.verbose(TAG, " R " + r);
            Class[] classes = r.getClasses();
            Class desireClass = Class.forName(packageName
                    + ".R" + "$" + className);
            LogUtil.verbose(TAG, "  classes " + classes.length);
            for (int i = 0; i < classes.length; i++)
            {
                // Nested class names look like "pkg.R$layout", so index 1 after splitting on '$'
                // is the type name, for example "layout".
                if (classes[i].getName().split("\\$")[1].equals(className))
                {
                    desireClass = classes[i];
                    break;
                }
            }

            LogUtil.verbose(TAG, "  desireClass " + desireClass);
            if (desireClass != null)
                id = desireClass.getField(resourceName).getInt(desireClass);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }

        LogUtil.verbose(TAG, " id  " + id);
        return id;
    }
}
