/*
 * Random int and float helpers built on nextRandomInt(count), which maps a fresh Random's nextInt
 * into 0..count. The min/max variants raise results below min up to min, and the distinct-array
 * methods keep drawing into a HashSet until enough values are collected, returning them in set
 * iteration order rather than draw order. Each call creates its own Random.
 */
package com.android.app.open.util;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * 随机数生成类
 * 
 *
 */
public class RandomUtils
{

    public static int[] randomDiffNum(int min,int max,int count)
    {
    	// min..max holds max - min + 1 values, so this check guarantees enough distinct values;
    	// otherwise randomNums is used and repeats are allowed.
    	if ((max - min) >= count)
    	{	
	        Set<Integer> set = new HashSet<Integer>();
	        do
	        {
	            int n = nextRandomInt(min, max);
	            if (!set.contains(n))
	            {
	                set.add(n);
	            }
	
	        } while (set.size() < count);
	        Integer[] intArr = new Integer[count];
	        intArr = set.toArray(intArr);
	        int[] ret = new int[count];
	        for (int i = 0; i < count; i++)
	        {
	            ret[i] = intArr[i];
	        }
	        return ret;
    	}
    	else
    	{ 
    		return randomNums(min, max, count);
    	}	
    }
    /**
     * Values are independent, so duplicates may occur.
     */
    public static int[] randomNums(int min,int max,int count)
    {
    	int[] ret = new int[count];
    	for(int i=0;i<count;i++)
    	{
    		ret[i] = nextRandomInt(min, max);
    	}
		return ret;
    }

    /**
     * Draws from the whole int range with no bound, so it loops until count distinct values
     * appear.
     */
    public static int[] randomDiffNum(int count)
    {
        Set<Integer> set = new HashSet<Integer>();
        do
        {
            int n = nextRandomInt();
            if (!set.contains(n))
            {
                set.add(n);
            }

        } while (set.size() < count);
        Integer[] intArr = new Integer[count];
        intArr = set.toArray(intArr);
        int[] ret = new int[count];
        for (int i = 0; i < count; i++)
        {
            ret[i] = intArr[i];
        }
        return ret;
    }

    public static int nextRandomInt()
    {
        Random random = new Random();
        int r = random.nextInt();
        return r + 1;
    }
    
    public static int nextRandomInt(int count)
    {
        Random random = new Random();
        int r = random.nextInt();
        // The absolute value modulo count + 1 gives 0..count, e.g. count 5 gives 0 to 5.
        return (r < 0 ? -r : r) % (count + 1);
    }
    
    public static int nextRandomInt(int min,int max)
    {
    	int r = nextRandomInt(max);
    	// Results below min are raised to min, so min is more likely: for min 3 and max 5, draws 0
    	// to 3 all give 3, a chance of four in six.
    	if(r < min)
    	{
    		r = min;
    	}
    	return r;
    }
    /**
     * 在min-max之间生成随机数 包括min和max
     * @param min
     * @param max
     * @return
     */
    public static int nextRandomInt2(int min,int max)
    {
        int r = nextRandomInt(max);
        return r < min ? min : r;
    }
    /**
     * 随机生成float 数字（范围min--max）
     * @param min
     * @param max
     * @return
     */
    public static float nextRandomFloat(float min,float max)
    {
    	Random random = new Random();
    	int minInt = (int)min;
    	int maxInt = (int)max;
    	// The integer part comes from the truncated bounds and a fraction in [0,1) is added;
    	// results outside min..max are clamped, e.g. min 1.5 with integer part 1 and fraction 0.2
    	// gives 1.5.
    	int intPart = nextRandomInt2(minInt,maxInt);
    	float fraction = random.nextFloat();
    	float returnNum = intPart+fraction;
    	if(returnNum<min){
    		returnNum = min;
    	}else if(returnNum>max){
    		returnNum = max;
    	}
    	return returnNum;
    }
}
