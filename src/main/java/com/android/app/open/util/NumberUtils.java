/*
 * Divides two ints as floats and rounds half-up to a scale, returning 0 for a zero divisor; e.g.
 * 2/3 at scale 2 gives 0.67.
 */
package com.android.app.open.util;

import java.math.BigDecimal;

/**
 * 数字处理类
 * 
 *
 */
public final class NumberUtils 
{
	public static float divideNumber(int num1, int num2, int scale)
	{
		if (num2 == 0)
		{
			return 0.00f;
		}
		else
		{
			float result = num1/(float)num2;
			String str = String.valueOf(result);
			
			// Building from the float's decimal string rounds the printed value, not its binary
			// expansion.
			BigDecimal bd = new BigDecimal(str);
			return bd.setScale(scale, bd.ROUND_HALF_UP).floatValue();
		}
	}
	
	public static float divideNumber(int num1, int num2)
	{
		return divideNumber(num1, num2, 2);
	}
}
