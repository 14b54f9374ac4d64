package resource;
// SKELETON
public class AppResourceIds {}
