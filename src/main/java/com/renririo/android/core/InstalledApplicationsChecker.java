/*
 * Reports whether given Android packages are installed on the device. It reads the
 * installed-package list through the current Unity activity and matches each requested name
 * against it, returning one flag per name in input order.
 */
package com.renririo.android.core;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class InstalledApplicationsChecker
{
	public static boolean NativeCheckAppInstalled(String packageName)
	{
		boolean[] res = NativeCheckAppListInstalled(new String[] { packageName });
		// A null result (empty input or a failed lookup) is reported as false rather than as an
		// error.
		return (res != null && res.length != 0) ? res[0] : false;
	}

	public static boolean[] NativeCheckAppListInstalled(String[] packageNames)
	{
		// Returns null for null or empty input rather than an empty array, and callers must handle
		// that.
		if (packageNames == null || packageNames.length == 0)
		{
			return null;
		}

		boolean[] results = null;

		try
		{
			results = new boolean[packageNames.length];
			for (int i=0; i<results.length; ++i)
			{
				results[i] = false;
			}

			// If there is no current activity, the exception is caught below and the whole result
			// becomes null. For example, {"a", "b"} with only "b" installed gives {false, true}.
			Context ctx = UnityPlayer.currentActivity;
			List<PackageInfo> pkgAppsList = ctx.getPackageManager().getInstalledPackages(0);

			if (pkgAppsList != null)
			{
				for (int i=0; i<packageNames.length; ++i)
				{
					for (PackageInfo curPack : pkgAppsList)
					{
						if (!curPack.packageName.equals(packageNames[i]))
						{
							continue;
						}

						results[i] = true;
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			results = null;
		}

		return results;
	}

}
