package com.taldavel.celinium.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Helper {

	/**
	 * Reluctant match so "${a}${b}" yields two tokens rather than one spanning both.
	 */
	static final Pattern TOKEN_REPLACER_PATTERN = Pattern.compile("\\$\\{(.+?)\\}");
	
	private Helper(){
		
	}

	/**
	 * Normalize a resource name with the image name in res/drawable folder 
	 * (i.e. lowercase, underscore for space and special chars, no extension)
	 * @param machineCodeResourceName
	 * @return the normalized resource name
	 */
	public static String normalizeResourceName(String machineCodeResourceName) {
		// strip extension if any
		return machineCodeResourceName.toLowerCase().replaceAll("[^a-z0-9_.]", "_").substring(0, 
				machineCodeResourceName.lastIndexOf(".") >= 0 ? machineCodeResourceName.lastIndexOf(".") : machineCodeResourceName.length());
	}
	
	/**
	 * Return the summary of an exception with the simple class name and its message
	 * If the exception cause is not null, will also print this exception cause.
	 * Finally, input parameter is added for a summary details message
	 * 
	 * @param exception
	 * @param detailedMessage
	 * @return
	 */
	public static String summarizeException(Throwable exception, String detailedMessage) {
		// String.valueOf turns a null summary into "null" rather than throwing.
		return new StringBuilder(String.valueOf(summarizeException(exception))).append(" (").append(detailedMessage).append(")").toString();
	}
	
	/**
	 * Return the summary of an exception with the simple class name and its message
	 * If the exception cause is not null, will also print this exception cause.
	 * Finally, input parameter is added for a summary details message
	 * 
	 * @param exception
	 * @param causesStackSize the number of causes to be analysed
	 * @param detailedMessage
	 * @return
	 */
	public static String summarizeException(Throwable exception, int causesStackSize, String detailedMessage) {
		return new StringBuilder(String.valueOf(summarizeException(exception, causesStackSize))).append(" (").append(detailedMessage).append(")").toString();		
	}
	
	/**
	 * Return the summary of an exception with the simple class name and its message
	 * If the exception cause is not null, will also print this exception cause.
	 * Returns null if the exception is null.
	 * 
	 * @param exception
	 * @return
	 */
	public static String summarizeException(Throwable exception) {
		return summarizeException(exception, 3);
	}
	
	/**
	 * Return the summary of an exception with the simple class name and its message
	 * If the exception cause is not null, will also print this exception cause.
	 * Returns null if the exception is null or no cause is to be analysed.
	 * 
	 * @param exception
	 * @param causesStackSize the number of causes to be analysed
	 * @return
	 */
	public static String summarizeException(Throwable exception, int causesStackSize) {
		StringBuilder summarizedDetails = null;

		// causesStackSize limits recursion: with 3, at most the exception and two causes are
		// listed, which also stops cause cycles.
		if (exception != null && causesStackSize > 0) {
			summarizedDetails = new StringBuilder();
            summarizedDetails.append(exception.getClass().getSimpleName());
            if (exception.getMessage() != null) {
                summarizedDetails.append(": ").append((exception.getMessage()));
            }
            if (exception.getCause() != null) {
            	// A cause beyond the limit appends the text "null".
            	summarizedDetails.append(" caused by ").append(summarizeException(exception.getCause(), causesStackSize -1));
            }
		}
		
		return summarizedDetails != null ? summarizedDetails.toString() : null;
	}
	
	/**
	 * Reflection utility method that dumps a java object's public get* methods
	 * as a string. It does not handle methods invoked with 1 parameter
	 * or more.
	 * @param object The object to inspect
	 * @return a string built from the method name and corresponding result
	 */
	public static String dumpAllGetters(Object object) {
		StringBuilder result = new StringBuilder();
		
		for (Method method : object.getClass().getDeclaredMethods()) {
			// Only public, parameterless getters declared on the object's own class are listed;
			// inherited ones are skipped.
			if (method.getName().startsWith("get") && (method.getModifiers() & Modifier.PUBLIC) > 0 && method.getParameterTypes().length == 0) {
				if (result.length() > 0) {
					result.append(", ");
				}
				try {
					method.setAccessible(true);
					Object value = method.invoke(object);
					result.append(method.getName()).append("=").append(value != null ? value.toString() : null);
				} catch (Exception e) {
					// A failing getter is reported inline so the rest of the dump still completes.
					result.append(method.getName()).append(" invocation error: " + e.getClass().getSimpleName() + ": " + e.getMessage());
				}
			}
		}
		return result.toString();
	}
	
	/**
	 * Utility method that replaces ${tokens} with just any '<String, String>' map values, 
	 * given in its second parameter. Unknown tokens are left as is.
	 * 
	 * @param expression
	 * @param variables
	 * @return
	 */
	public static String replaceTokens(String expression, Map<String, String> variables) {
		Matcher matcher = TOKEN_REPLACER_PATTERN.matcher(expression);
		StringBuilder result = new StringBuilder();

		int pos = 0;
		while (matcher.find()) {
			// Tokens missing from the map are copied back unchanged, including the braces.
			String tokenValue = variables.get(matcher.group(1));
			result.append(expression.substring(pos, matcher.start()));
			if (tokenValue == null) {
				result.append(matcher.group(0));
			} else {
				result.append(tokenValue);
			}
			pos = matcher.end();
		}

		// Appends the text after the last token, or the whole expression if none matched.
		result.append(expression.substring(pos, expression.length()));

		return result.toString();
	}
	/**
	 * <p>
	 * Overloaded method for the occasion when there is only one token, 
	 * useful to convert ${yadda} into "Yadda"
	 *</p>
	 * 
	 * @param expression the string to convert
	 * @param token the token name
	 * @param value the replacement value
	 * @return a replaced String as a result of the single token/single value replacement 
	 */
	public static String replaceTokens(String expression, String token, String value) {
		Map<String, String> tokenWrapper = new HashMap<String, String>(1);
		tokenWrapper.put(token, value);
		return replaceTokens(expression, tokenWrapper);
	}

	/**
	 * Returns the application version name, or "N/A" if it can't be found
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returned when the package name is not found.
			versionName = "N/A";
		}
		return versionName;
	}
}
