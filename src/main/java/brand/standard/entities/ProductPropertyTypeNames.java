/*
 * Maps display names of product property types to integer type codes. The static block fills the
 * map once, when the class loads, and a lookup by name returns the code; for example,
 * NAME_VALUE.get("整数") returns 11.
 */
package brand.standard.entities;

import java.util.HashMap;

/**
 * 商品模型类型名称
 */
public class ProductPropertyTypeNames {

	/**
	 * Filled once, when the class is loaded, by the static block below.
	 */
	public static final HashMap<String, Integer> NAME_VALUE = new HashMap<String, Integer>();
	
	static {
		// The codes are not contiguous (15 follows 13, and 100 follows 19), so a code cannot be
		// worked out from a name's position. A name that is not in the map gets null from get, and
		// unboxing that null into an int throws.
		NAME_VALUE.put("字符串", 10);
		NAME_VALUE.put("整数", 11);
		NAME_VALUE.put("简单浮点型", 12);
		NAME_VALUE.put("百分比", 13);
		NAME_VALUE.put("日期", 15);
		NAME_VALUE.put("多行字符串", 16);
		NAME_VALUE.put("HTML富文本", 17);
		NAME_VALUE.put("单选", 18);
		NAME_VALUE.put("多选", 19);
		NAME_VALUE.put("单张图片", 100);
		NAME_VALUE.put("简单多图", 101);
		NAME_VALUE.put("外部360度", 102);
		NAME_VALUE.put("视频URL", 110);
		NAME_VALUE.put("音频URL", 120);
		NAME_VALUE.put("文档URL", 130);
		NAME_VALUE.put("地理位置", 200);
		NAME_VALUE.put("地址", 201);
		NAME_VALUE.put("邮编", 202);
		NAME_VALUE.put("电话号码", 300);
		NAME_VALUE.put("货币", 303);
		NAME_VALUE.put("颜色", 304);
		NAME_VALUE.put("简单电子书", 600);
		NAME_VALUE.put("产品引用", 1000);
	}
}
