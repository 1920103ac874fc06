/*
 * A product in a product family, with dates, six score slots, property and relation values, and a
 * map of property values keyed by Guid.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ProductEntity {

	// 产品的唯一标识符
	public Guid id;
	
	// 产品所使用的产品属性族的唯一标识符
	public Guid productFamilyId;
	
	// 产品是否可用
	public boolean enabled;
	
	// 产品创建的时间
	public Date createdDate;
	
	// 产品发布的时间
	public Date publishedDate;
	
	public long score0;
	public long score1;
	public long score2;
	public long score3;
	public long score4;
	public long score5;
	
	public List<ProductPropertyValueEntity> properties;
	public List<ProductRelationValueEntity> relations;
	
	public int position;
	
	public HashMap<Guid,ProductPropertyValueEntity> propertieMap;
	
	/**
	 * All three collections start empty; nothing here fills propertieMap from properties, so the
	 * map matches the list only if callers keep it in step.
	 */
	public ProductEntity() {
		this.properties = new ArrayList<ProductPropertyValueEntity>();
		this.relations = new ArrayList<ProductRelationValueEntity>();
		this.propertieMap = new HashMap<Guid,ProductPropertyValueEntity>();
	}
}
