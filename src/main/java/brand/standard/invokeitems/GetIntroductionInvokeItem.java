/*
 * Fetches the brand introduction from the fixed relative URL Brand/Introduction and parses the
 * JSON object response into a BrandEntity through BrandSerializer; getOutput returns that entity
 * by cast.
 */
package brand.standard.invokeitems;

import android.common.HttpInvokeItem;

import brand.standard.entities.BrandEntity;
import brand.standard.serializers.BrandSerializer;

import org.json.JSONObject;

/**
 * 获取品牌介绍InvokeItem。
 * 
 */
public class GetIntroductionInvokeItem extends HttpInvokeItem {

    /**
     * 获取执行输出
     * 
     * @return 品牌介绍。
     */
    public BrandEntity getOutput() {
        return (BrandEntity) getResultObject();
    }

    /**
     * Takes no parameters because the URL is constant, and setMethod is not called.
     */
    public GetIntroductionInvokeItem() {
        String url = "Brand/Introduction";
        setRelativeUrl(url);
    }

    @Override
    protected Object deserializeResult(String result) throws Exception {
        JSONObject jBase = new JSONObject(result);
        return BrandSerializer.deserializeBrand(jBase);
    }
}
