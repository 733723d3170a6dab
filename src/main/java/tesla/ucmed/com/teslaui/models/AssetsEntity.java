/*
 * One listing row: name, full path, and whether it is a folder.
 */
package tesla.ucmed.com.teslaui.models;

/**
 * One entry of an asset folder, as WXAssetsManager lists it.
 */
public class AssetsEntity {
    public String name;
    public String path;
    public boolean isFolder;
}
