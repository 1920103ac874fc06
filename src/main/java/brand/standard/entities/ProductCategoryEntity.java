/*
 * A node in a product category tree within a product family, linked upward by parentId and holding
 * child categories and products.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductCategoryEntity {

	public Guid id;
	public Guid productFamilyId;
	public Guid parentId;
	public String name;
	public Guid logo;
	public boolean enabled;
	public Date createdDate;
	public int position;
	
	public List<ProductCategoryEntity> subCategories;
	public List<ProductEntity> products;
	
	/**
	 * Starts both lists empty, so callers can add to them without null checks.
	 */
	public ProductCategoryEntity()
	{
		subCategories = new ArrayList<ProductCategoryEntity>();
		products = new ArrayList<ProductEntity>();
	}
}
