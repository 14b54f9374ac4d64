package appres;

/**
 * The same attribute sets as resources.AppResourceIds, under the package some views import.
 */
public class AppResourceIds extends resources.AppResourceIds {
}
