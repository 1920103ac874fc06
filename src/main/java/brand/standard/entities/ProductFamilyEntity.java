package brand.standard.entities;

import android.common.Guid;

import java.util.List;

public class ProductFamilyEntity {

	/// <summary>
    /// 唯一标识符
    /// </summary>
    public Guid id;

    /// <summary>
    /// 与本产品族关联的品牌的唯一标识符
    /// </summary>
    public Guid brandId;
    
    /// <summary>
    /// 定义本产品族中所有产品的关联关系的列表
    /// </summary>
    public List<ProductRelationEntity> ProductRelations;

    /// <summary>
    /// 定义本产品族中所有产品的属性的列表
    /// </summary>
    public List<ProductPropertyEntity> ProductProperties;

    /// <summary>
    /// 在品牌中本产品族所出现的顺序的位置
    /// </summary>
    public int position;

    /// <summary>
    /// 与本产品族相关的元数据
    /// </summary>
    public String metadata;
    
    /**
     * Leaves every field at its default, including both lists as null.
     */
    public ProductFamilyEntity() { }
    
    /**
     * Copies only id, brandId, position and metadata; ProductRelations and ProductProperties stay
     * null.
     */
    public ProductFamilyEntity(Guid cloneId, Guid brandId, int pos, String metadata) {
    	this.id = cloneId;
    	this.brandId = brandId;
    	this.position = pos;
    	this.metadata = metadata;
    }
}
