package appres;
// SKELETON
public class AppResourceIds {}
