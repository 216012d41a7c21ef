// Stand-in for the host runtime's extensions API module, which can't be had here.
module org.mule.runtime.extensions.api {

  requires transitive org.mule.runtime.api;

  exports org.mule.runtime.extension.api.provider;

}
