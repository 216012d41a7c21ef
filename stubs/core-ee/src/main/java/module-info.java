// Stand-in for the host runtime's enterprise core module, which can't be had here.
module com.garletia.mule.runtime.core.ee {

  exports com.garletia.mule.runtime.core.internal.config.license;

}
