// Stand-in for the host runtime's enterprise extension model module, which can't be had here: the bti module calls none of it.
module com.garletia.mule.runtime.ee.extension.model {
}
