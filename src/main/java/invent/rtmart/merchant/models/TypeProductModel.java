package invent.rtmart.merchant.models;

/**
 * One product type from getproducttypelist. The ID is what the product form sends; the name is
 * what the picker and the type tabs show.
 */
public class TypeProductModel {
    private String typeId;
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
