// Stand-in for the host runtime's DSL API module, which can't be had here.
module org.mule.runtime.dsl.api {

  exports org.mule.runtime.dsl.api.component;

}
