package resources;
// SKELETON
public class AppResourceIds {}
