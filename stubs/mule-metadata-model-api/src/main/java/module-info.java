// Stand-in for the host runtime's metadata model module, which can't be had here.
module org.mule.runtime.metadata.model.api {

  exports org.mule.metadata.api.utils;

}
